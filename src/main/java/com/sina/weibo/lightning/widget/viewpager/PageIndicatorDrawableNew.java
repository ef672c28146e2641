/*
 * Draws a row of page dots by stamping one shared Drawable at each position in turn. setIndicator
 * stores the dot count and current index, then asks for both a new layout and a redraw, because
 * the count changes the measured width. setDotSpacing and setDotDrawable only request a layout.
 * onMeasure sizes the row from the drawable's intrinsic size. onDraw lays the dots out left to
 * right from the left padding, centred vertically.
 */
package com.sina.weibo.lightning.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots drawn with one dot drawable: the current dot is drawn in the drawable's
 * selected state, the others in its normal state. setIndicator sets the number of dots and the
 * current one; with needViewPager false the owner sets them by hand.
 */
public class PageIndicatorDrawableNew extends View {
    /**
     * A single drawable serves every dot, so its state is switched for each dot; the empty array
     * returns it to its default, unselected state.
     */
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_NORMAL = {};

    private boolean mNeedViewPager = true;
    private int mDotSpacing;
    private Drawable mDotDrawable;
    private int mTotal;
    private int mCurrent;

    public PageIndicatorDrawableNew(Context context) {
        super(context);
    }

    public PageIndicatorDrawableNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicatorDrawableNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedViewPager(boolean needViewPager) {
        mNeedViewPager = needViewPager;
    }

    public void setDotSpacing(int dotSpacing) {
        mDotSpacing = dotSpacing;
        requestLayout();
    }

    public void setDotDrawable(Drawable dotDrawable) {
        mDotDrawable = dotDrawable;
        requestLayout();
    }

    public void setIndicator(int total, int current) {
        mTotal = total;
        mCurrent = current;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no drawable, each dot measures 0 by 0, so the view asks only for its padding.
        int dotWidth = mDotDrawable == null ? 0 : mDotDrawable.getIntrinsicWidth();
        int dotHeight = mDotDrawable == null ? 0 : mDotDrawable.getIntrinsicHeight();
        // The width is n dots plus n-1 gaps. For example, 5 dots of 10 px with 4 px spacing give
        // 5*10 + 4*4 = 66 px. A zero or negative count measures as no width rather than a negative
        // one.
        int width = mTotal <= 0 ? 0 : mTotal * dotWidth + (mTotal - 1) * mDotSpacing;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dotHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDotDrawable == null || mTotal <= 0) {
            return;
        }
        int dotWidth = mDotDrawable.getIntrinsicWidth();
        int dotHeight = mDotDrawable.getIntrinsicHeight();
        int left = getPaddingLeft();
        // The dots are centred in the view's full height; top and bottom padding only enlarge the
        // measured height and do not shift the dots.
        int top = (getHeight() - dotHeight) / 2;
        for (int i = 0; i < mTotal; i++) {
            // The state must be set before setBounds and draw because the same drawable is reused
            // for every dot. A current index outside 0..total-1 leaves every dot in the normal
            // state.
            mDotDrawable.setState(i == mCurrent ? STATE_SELECTED : STATE_NORMAL);
            mDotDrawable.setBounds(left, top, left + dotWidth, top + dotHeight);
            mDotDrawable.draw(canvas);
            left += dotWidth + mDotSpacing;
        }
    }
}
