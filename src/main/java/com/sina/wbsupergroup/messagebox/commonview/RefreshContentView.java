/*
 * Lays out only its first child. The child is measured with an unbounded height and placed so that
 * its bottom edge lines up with this container's bottom, while any extra height sticks out above
 * the top. onMeasure measures the child before this view sizes itself from its own specs, and
 * onLayout then places the child using both measured heights. The layout-params overrides create
 * margin params, so the child's margins can be read during layout.
 */
package com.sina.wbsupergroup.messagebox.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RefreshContentView extends ViewGroup {

    public RefreshContentView(Context context) {
        this(context, null);
    }

    public RefreshContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new RefreshLayoutParams(MATCH_PARENT, MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new RefreshLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RefreshLayoutParams(getContext(), attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            // UNSPECIFIED lets the child take its full natural height even when that is taller
            // than this view. The upward shift in layoutChildren depends on this.
            final int heightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            measureChildWithMargins(getChildAt(0), widthMeasureSpec, 0, heightSpec, 0);
        }
        // Sizes this view from its own specs and not from the child, so the container's height
        // does not depend on the child.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        if (getChildCount() > 0) {
            final View headerView = getChildAt(0);
            final int headerViewWidth = headerView.getMeasuredWidth();
            final int headerViewHeight = headerView.getMeasuredHeight();
            final MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            final int leftMargin = paddingLeft + lp.leftMargin;
            // Shifts the child up by the amount it is taller than this view. For example, a 300px
            // child in a 100px view with no padding or margin gets top -200 and bottom 100, so
            // only its lower 100px are visible.
            final int topMargin = paddingTop + lp.topMargin - (headerViewHeight - height);
            headerView.layout(leftMargin, topMargin, leftMargin + headerViewWidth, topMargin + headerViewHeight);
        }
    }


    /**
     * Margin params that each of the three generate overrides returns, so child margins are
     * available to layoutChildren.
     */
    public static class RefreshLayoutParams extends MarginLayoutParams {

        public RefreshLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public RefreshLayoutParams(int width, int height) {
            super(width, height);
        }

        public RefreshLayoutParams(LayoutParams source) {
            super(source);
        }
    }


}
