/*
 * Generic handle over a list item: read its data, toggle and query its divider, and change or
 * highlight its background.
 */
package com.sina.wbsupergroup.feed.detail.comment.interfaces;

import android.graphics.drawable.Drawable;

public interface IItemChanger<T> {
    T getData();

    void showDivider(boolean isShow);

    boolean isDividerShowing();

    void changeBackground(int id);

    void highlight(Drawable drawable);
}
