/*
 * Keys for a like/unlike action and for its query values: post id, like state and attitude count.
 */
package com.sina.wbsupergroup.feed.utils;

public class Constants {
    public final static String ACTION_LIKE_OR_NOT = "action_like_or_not";
    public final static String QUERY_KEY_MBLOG_ID = "query_key_mblog_id";
    public final static String QUERY_KEY_LIKE_OR_NOT = "query_key_like_or_not";
    public final static String QUERY_KEY_ATTITUDE_COUNT = "query_key_attitude_count";
}
