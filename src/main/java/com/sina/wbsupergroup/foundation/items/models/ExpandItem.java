/*
 * A TextItem with a clicked-state text and an expand action code, of which ACTION_EXPAND and
 * ACTION_DISMISS are the two named values.
 */
package com.sina.wbsupergroup.foundation.items.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.spannableparse.ParseManager;

public class ExpandItem extends TextItem {

    public static final int ACTION_EXPAND = 0;
    public static final int ACTION_DISMISS = 1;

    @SerializedName("textClicked")
    public String textClicked;

    @SerializedName("expandAction")
    public int expandAction;

    public transient boolean clicked;

    public transient CharSequence spannedTextClicked;

    /**
     * Fills only spannedTextClicked, and only when shouldParseText is true and textClicked is
     * non-empty. Otherwise the earlier spannedTextClicked stays as it was.
     */
    @Override
    public void parseSpannable(WeiboContext context, boolean shouldParseText, boolean clearText) {
        if (shouldParseText && !TextUtils.isEmpty(textClicked)) {
            spannedTextClicked = ParseManager.analysisContent(context, textClicked, null);
        }
    }
}
