/*
 * Adapts a Status into the data that MBlogListItemView renders, and declares the status view type
 * so the view factory supplies that view.
 */
package com.sina.wbsupergroup.feed.newfeed.viewmodel;

import android.view.View;

import com.sina.wbsupergroup.feed.model.BlogViewData;
import com.sina.wbsupergroup.feed.view.MBlogListItemView;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.streamservice.StreamContext;
import com.sina.weibo.streamservice.viewmodel.BaseViewModel;

public class BlogViewModel extends BaseViewModel<Status> {

    BlogViewData viewData;

    @Override
    protected void onBindView(View view) {
        if (view != null && view instanceof MBlogListItemView) {
            ((MBlogListItemView) view).update(viewData);
        }
    }

    @Override
    protected void onInit(Status data) {
        // Each init builds a new BlogViewData that wraps the status with fixed display options.
        // Max lines and read mode are 0, and mark name, portrait, highlighted time and
        // deletability are all enabled.
        viewData = new BlogViewData();
        viewData.setMblog(data);
        viewData.setContentMaxLine(0);
        viewData.setReadMode(0);
        viewData.setShowMarkName(true);
        viewData.setShowPortrait(true);
        viewData.setHighlightTime(true);
        viewData.setCanbeDelete(true);
    }

    @Override
    public int getViewType() {
        return ViewFactory.VIEW_TYPE_STATUS;
    }

    protected BlogViewModel(StreamContext context) {
        super(context);
    }
}
