/*
 * Abstract base View for a post's picture block: subclasses take a total width, a feed-origin
 * flag, a scroll listener and a Status to render, plus a skin hook. All five hooks are
 * package-private, so only this package can call them.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.feed.FeedScrollListener;
import com.sina.wbsupergroup.sdk.models.Status;

public abstract class BaseMblogItemPicView extends View {
    public BaseMblogItemPicView(Context context) {
        super(context);
    }

    public BaseMblogItemPicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    abstract void setViewWidth(int totalWidth);

    abstract void setFromFeed();

    abstract void setFeedScrollListener(FeedScrollListener listener);

    abstract void update(Status status, boolean isFromFeed);

    abstract void initSkin();
}
