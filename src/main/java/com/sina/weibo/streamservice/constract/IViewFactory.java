/*
 * Builds cell views by view type for one category, and reports its type count and first type.
 */
package com.sina.weibo.streamservice.constract;

import android.content.Context;
import android.view.View;

public interface IViewFactory {
    String getCategory();
    void setCategory(String category);
    int getViewTypeCount();
    View createView(Context context, int viewType);
    int getStartViewType();

}
