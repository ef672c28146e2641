/*
 * Maps view type ints to view classes, 0 to MBlogListItemView for statuses and 1 to FooterView.
 * These match what BlogViewModel and FooterViewModel return from getViewType.
 */
package com.sina.wbsupergroup.feed.newfeed.viewmodel;

import com.sina.wbsupergroup.feed.newfeed.view.FooterView;
import com.sina.wbsupergroup.feed.view.MBlogListItemView;
import com.sina.weibo.streamservice.factory.ClassViewFactory;

public class ViewFactory extends ClassViewFactory {

    public static final int VIEW_TYPE_STATUS = 0;
    public static final int VIEW_TYPE_FOOT = 1;

    @Override
    public int getStartViewType() {
        return VIEW_TYPE_STATUS;
    }

    @Override
    protected void onInit() {
        addView(VIEW_TYPE_STATUS, MBlogListItemView.class);
        addView(VIEW_TYPE_FOOT, FooterView.class);
    }
}
