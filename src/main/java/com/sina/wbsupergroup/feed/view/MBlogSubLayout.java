/*
 * Vertical container for a nested post block: it applies the retweet background, keeps the
 * existing left, top and right padding, sets the bottom padding to 2 dp and inflates its child
 * layout into itself.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class MBlogSubLayout extends LinearLayout {

    public MBlogSubLayout(Context context) {
        this(context, null);
    }

    public MBlogSubLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.timeline_retweet_bg);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), DeviceInfo.convertDpToPx(2));
        inflate(context, R.layout.itemview_sublayout, this);
    }
}
