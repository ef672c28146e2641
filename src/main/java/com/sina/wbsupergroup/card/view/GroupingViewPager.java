/*
 * A ViewPager whose nested scroll check can be vetoed by a MagicHeaderViewPager child. canScroll
 * walks the children under the touch point recursively, as the stock check does, but stops with
 * false as soon as such a child reports interceptCanNotScroll for the y coordinate. This lets the
 * pager take the horizontal drag itself.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.card.supertopic.magicheader.MagicHeaderViewPager;

public class GroupingViewPager extends ViewPager {
    public GroupingViewPager(@NonNull Context context) {
        super(context);
    }

    public GroupingViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            int count = group.getChildCount();
            // Count backwards - let topmost views consume scroll distance
            // first.
            for (int i = count - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // The check runs for each MagicHeaderViewPager child whether or not the touch
                // point lies inside it, using y in this group's coordinates. A false here ends
                // this level's search, including the checkV test below.
                if (child instanceof MagicHeaderViewPager) {
                    if (((MagicHeaderViewPager) child).interceptCanNotScroll(y)){
                        return false;
                    }
                }
                // The touch point is moved into the child's coordinates by adding this group's
                // scroll and subtracting the child's left and top before recursing.
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() && y + scrollY >= child.getTop()
                        && y + scrollY < child.getBottom()
                        && canScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        // A positive dx, a drag to the right, asks whether v can scroll toward its start.
        return (checkV && v.canScrollHorizontally(-dx));
    }
}
