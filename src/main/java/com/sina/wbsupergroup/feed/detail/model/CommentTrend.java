/*
 * Pairs a Status with its CommentData type and adType for trend rows, and builds the BlogViewData
 * for that Status on demand.
 */
package com.sina.wbsupergroup.feed.detail.model;

import com.sina.wbsupergroup.feed.model.BlogViewData;
import com.sina.wbsupergroup.sdk.models.Status;

public class CommentTrend {
    private Status data;

    private int type;

    private String adType;

    private BlogViewData mBlogViewData;

    public CommentTrend(Status data, int type, String adType) {
        this.data = data;
        this.type = type;
        this.adType = adType;
    }

    public BlogViewData getBlogViewData() {
        // Built on the first call and cached, so every later call returns the same instance with
        // the mark name shown; data has no setter, so the cache cannot fall out of step with it.
        if (mBlogViewData == null) {
            mBlogViewData = new BlogViewData.Builder().setMblog(data).setShowMarkName(true).build();
        }
        return mBlogViewData;
    }

    public String getAdType() {
        return adType;
    }

    public Status getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
