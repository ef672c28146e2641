/*
 * Helpers for post display: map a numeric mark tag to a localized label and supply a status-info
 * style builder.
 */
package com.sina.wbsupergroup.feed.utils;

import android.content.res.Resources;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.blogedit.BlogStatusInfoStyle;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcfc.utils.Utils;

public class BlogEditUtils {
    private static final String TAG = "BlogEditUtils";


    /**
     * Tags 1, 2 and 3 map to string resources read through the application context; any other tag
     * returns "".
     */
    public static String parseMarkString(int tag) {
        String mark = "";
        Resources sRes = Utils.getContext().getResources();
        switch (tag) {
            case 1:
                // 独家
                mark = sRes.getString(R.string.blog_content_mark_sole);
                break;
            case 2:
                // 头条
                mark = sRes.getString(R.string.blog_content_mark_the_first);
                break;
            case 3:
                // 原创
                mark = sRes.getString(R.string.blog_content_mark_original);
                break;
            default:
                break;
        }
        return mark;
    }

    /**
     * The status is not read: returns the given builder, or a new one when it is null.
     */
    public static BlogStatusInfoStyle.Builder getStatusEditText(Status status, BlogStatusInfoStyle.Builder builder) {
        if (builder == null) {
            return new BlogStatusInfoStyle.Builder();
        }
        return builder;
    }
}
