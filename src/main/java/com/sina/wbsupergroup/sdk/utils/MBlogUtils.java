/*
 * Holds a local video URL prefix and a static like counter, and saves a like count into the
 * default shared preferences under "weibo_cmt_like_count".
 */
package com.sina.wbsupergroup.sdk.utils;

import com.sina.weibo.wcff.utils.SharePrefManager;

public class MBlogUtils {
    public static final String LOCAL_VIDEO_SHORT_URL_PREFIX = "local_v://";

    public static int weibo_cmd_like_counts = 0;

    public static void setLikeCount(int mLikeCount) {
        SharePrefManager.getDefaultSystemInstance(com.sina.weibo.wcfc.utils.Utils.getContext()).getEditor()
                .putInt("weibo_cmt_like_count", mLikeCount).apply();
    }
}
