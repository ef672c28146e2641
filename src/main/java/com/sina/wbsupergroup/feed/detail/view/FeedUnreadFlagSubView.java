package com.sina.wbsupergroup.feed.detail.view;

import android.content.Context;

import com.sina.wbsupergroup.cardlist.R;

/**
 * The flag row of the reply list (comment floor): "more replies" below the inserted ones.
 */
public class FeedUnreadFlagSubView extends FeedUnreadFlagView {

    private final int mTopMargin;

    public FeedUnreadFlagSubView(Context context) {
        super(context);
        mTopMargin = getResources().getDimensionPixelSize(R.dimen.feed_unread_flag_padding);
        mTextView.setText(R.string.feed_unread_flag_sub_more);
    }

    /**
     * The row directly under the header needs no gap above it.
     */
    public void hideTopMargin(boolean hide) {
        setPadding(getPaddingLeft(), hide ? 0 : mTopMargin, getPaddingRight(), getPaddingBottom());
    }
}
