/*
 * Callback receiving a clicked item of type T together with the clicked view.
 */
package com.sina.wbsupergroup.feed.view.bottomsheet.dialog;

import android.view.View;

public interface OnBlogMenuItemClickListener<T> {

    void onClick(T item, View view);

}
