package com.sina.wbsupergroup.feed.detail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;

/**
 * A row inside a comment list that marks a place in it and offers more: "show more hot
 * comments", a divider's action, or the replies that follow. The list handles the tap on the row.
 */
public class FeedUnreadFlagView extends LinearLayout {

    protected TextView mTextView;
    private int mMode;

    public FeedUnreadFlagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.feed_unread_flag_padding);
        setPadding(padding, padding, padding, padding);
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTextView.setCompoundDrawablePadding(padding / 2);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void initSkin() {
        setBackgroundColor(getResources().getColor(R.color.white));
        mTextView.setTextColor(getResources().getColor(mMode == 0
                ? R.color.feed_unread_flag_text : R.color.feed_unread_flag_link));
    }

    public void changeBackground(Drawable drawable) {
        setBackground(drawable);
    }

    public void setMoreText(String text) {
        mTextView.setText(text);
    }

    /**
     * Shows the row as a "more" entry: the text (or the default one) with a down arrow after it.
     */
    public void initReadMore() {
        if (TextUtils.isEmpty(mTextView.getText())) {
            mTextView.setText(R.string.feed_unread_flag_more);
        }
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.feed_unread_flag_arrow, 0);
    }

    /**
     * The row itself takes no clicks when disabled, so a tap reaches the list's item click.
     */
    public void enableClick(boolean enable) {
        setClickable(enable);
        setFocusable(enable);
    }

    /**
     * 5: a divider's action; 6: more hot comments. Both show as a link.
     */
    public void setMode(int mode) {
        mMode = mode;
        initSkin();
    }
}
