/*
 * Frame layout that creates its picture view on request, choosing NewFeedItemPicView or
 * FeedItemPicView.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;

public class FeedPicWithGifPlayLayout extends FrameLayout {
    private BaseMblogItemPicView mPicView;

    public FeedPicWithGifPlayLayout(@NonNull Context context) {
        this(context, null);
    }

    public FeedPicWithGifPlayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateView(boolean useNewView) {
        if (useNewView) {
            mPicView = new NewFeedItemPicView(getContext());
        } else {
            mPicView = new FeedItemPicView(getContext());
        }
        mPicView.setId(R.id.blog_picture_view);
        // Each call creates a new view with the blog_picture_view id and inserts it at index 0 at
        // wrap-content size; the true argument suppresses the layout request that addView would
        // make.
        addViewInLayout(mPicView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);

    }
}
