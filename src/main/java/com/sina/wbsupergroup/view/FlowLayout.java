/*
 * Lays out its children left to right in rows, wrapping when the next child would pass the right
 * padding, and stops after maxLines rows. onMeasure and onLayout apply the same wrap rule:
 * measuring stops counting at the last allowed row, and layout gives every later child an empty
 * box. Children must carry MarginLayoutParams, because both passes read their margins.
 */
package com.sina.wbsupergroup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, starting a new row when one is full; rows past maxLines are
 * not shown.
 */
public class FlowLayout extends ViewGroup {
    /**
     * By default there is no limit on the number of rows.
     */
    private int maxLines = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        // A new limit changes the measured height, so it triggers a new measure pass and layout.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the width is UNSPECIFIED, there is no limit, and every child goes in one row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = 0;
        int lineHeight = 0;
        int lines = 1;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that are GONE take no space and never cause a wrap.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the whole width, not only the space left in its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test puts a child wider than maxWidth on its own row instead of
            // leaving an empty row before it. Example: with maxWidth 300 and three children of
            // 120, the third makes 360, so it starts row 2; the width is 240 and the height is the
            // two row heights added together.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                if (lines >= maxLines) {
                    // On the last allowed row, the remaining children are left out of the measured
                    // size.
                    break;
                }
                lines++;
                height += lineHeight;
                width = Math.max(width, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row never reaches the wrap branch, so its height and width are added here.
        height += lineHeight;
        width = Math.max(width, lineWidth);
        // resolveSize keeps the padded size within what the parent's specs allow.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit is in this view's own coordinates: its width minus the right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 1;
        boolean hidden = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // The x > paddingLeft test matches measuring's lineWidth > 0, so both passes wrap at
            // the same children.
            if (!hidden && x > getPaddingLeft() && x + childWidth > maxRight) {
                if (lines >= maxLines) {
                    // Once hidden is set, it stays set, so every child after the last allowed row
                    // gets an empty box at 0,0.
                    hidden = true;
                } else {
                    lines++;
                    x = getPaddingLeft();
                    y += lineHeight;
                    lineHeight = 0;
                }
            }
            if (hidden) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            // Margins move the child's box, while the row advances by the width including margins.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // The default params are MarginLayoutParams, because both passes cast to that type.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Margins are copied when the given params have them; other params get zero margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params of any other type fail this check, so they are converted through
        // generateLayoutParams when a child is added.
        return p instanceof MarginLayoutParams;
    }
}
