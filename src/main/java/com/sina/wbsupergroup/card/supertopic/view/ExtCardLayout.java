/*
 * Lays children out as a LinearLayout, but every measure path gives children an UNSPECIFIED height
 * spec, so each child is measured at its full wanted height whatever height limit the parent
 * passes in; width specs pass through unchanged.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExtCardLayout extends LinearLayout {

    public ExtCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExtCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtCardLayout(Context context) {
        super(context);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // The size argument is ignored in UNSPECIFIED mode, so 0 sets no limit.
        int measuSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        super.measureChild(child, parentWidthMeasureSpec, measuSpec);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int measuSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Margins and used width still apply; heightUsed is passed along but has no limit to
        // shrink.
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, measuSpec, heightUsed);
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int measuSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Covers the path that measures every child at once, so no measure route keeps the
        // parent's height limit.
        super.measureChildren(widthMeasureSpec, measuSpec);
    }

}
