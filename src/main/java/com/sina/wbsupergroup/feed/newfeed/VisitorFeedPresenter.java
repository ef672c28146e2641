/*
 * Subclass of FeedPresenter that only forwards context and view, adding no behavior of its own.
 */
package com.sina.wbsupergroup.feed.newfeed;

import com.sina.wbsupergroup.feed.newfeed.interfaces.FeedContract;
import com.sina.weibo.wcff.WeiboContext;

public class VisitorFeedPresenter extends FeedPresenter {
    public VisitorFeedPresenter(WeiboContext context, FeedContract.FeedView view) {
        super(context, view);
    }
}
