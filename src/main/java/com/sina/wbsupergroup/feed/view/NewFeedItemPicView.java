/*
 * Picture view for new feed items; it only forwards both constructors to NewMblogItemPicView and
 * adds nothing.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.util.AttributeSet;

public class NewFeedItemPicView extends NewMblogItemPicView {

    public NewFeedItemPicView(Context context) {
        super(context);
    }

    public NewFeedItemPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
