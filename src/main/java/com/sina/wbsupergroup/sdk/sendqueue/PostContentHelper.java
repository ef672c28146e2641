/*
 * Defines action strings and key strings as public constants. The actions cover posting,
 * forwarding, commenting, attachment time, failure, in-progress sending and posts started from the
 * media guide. The keys cover comment JSON, blog ids, status and attachment time. An instance only
 * stores the Context given to its constructor.
 */
package com.sina.wbsupergroup.sdk.sendqueue;

import android.content.Context;

public class PostContentHelper {
    public static final String ACTION_POST_WEIBO = "com.sina.weibo.action.POST_WEIBO";
    public static final String ACTION_POST_FORWARD = "com.sina.weibo.action.POST_FORWARD";
    public static final String ACTION_POST_COMMENT = "com.sina.weibo.action.POST_COMMENT";
    public static final String ACTION_POST_ATTACHMENT_TIME = "com.sina.weibo.action.POST_ATTACHMENT_TIME";
    public static final String ACTION_POST_FAILED = "com.sina.weibo.action.POST_FAILED";
    public static final String ACTION_POST_SENDING = "com.sina.weibo.action.POST_SENDING";

    public static final String ACTION_POST_FROM_MEDIA_GUIDE = "com.sina.weibo.action.POST_FROM_MEDIA_GUIDE";

    public static final String KEY_POST_COMMENT_RESULT = "comment_json";
    public static final String KEY_POST_MBLOGID = "mblogid";
    public static final String KEY_POST_ORI_MBLOGID = "ori_mblogid";
    public static final String KEY_POST_STATUS = "key_status";
    public static final String KEY_ATTACHMENT_TIME = "attachment_time";

    private Context mContext;

    public PostContentHelper(Context context){
        this.mContext = context;
    }
}
