/*
 * Passes list scroll events on to the list's attached child views that themselves implement the
 * scroll listener interface, so item views can react without registering on the list.
 */
package com.sina.wbsupergroup.feed.detail.utils;

import android.view.View;
import android.widget.AbsListView;

public class CommentPictureUtil {
    public static void notificationComponentStateChanged(AbsListView view, int scrollState) {
        if (view == null) {
            return;
        }

        // Only children currently attached to the list are visited, so off-screen rows get no
        // event. The child count is read once before the loop starts.
        for (int i = 0, curCount = view.getChildCount(); i < curCount; i++) {
            View childItem = view.getChildAt(i);

            if (childItem == null) {
                continue;
            }

            if (AbsListView.OnScrollListener.class.isAssignableFrom(childItem.getClass())) {
                ((AbsListView.OnScrollListener) childItem).onScrollStateChanged(view, scrollState);
            }
        }
    }

    public static void notificationComponentStateScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view == null) {
            return;
        }
        for (int i = 0, curCount = view.getChildCount(); i < curCount; i++) {
            View child = view.getChildAt(i);
            if (child == null) {
                continue;
            }
            if (AbsListView.OnScrollListener.class.isAssignableFrom(child.getClass())) {
                ((AbsListView.OnScrollListener) child).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
