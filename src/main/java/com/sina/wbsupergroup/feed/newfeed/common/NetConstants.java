/*
 * Holds the relative request paths used by the feed. There are two read paths, for the home
 * timeline and for the topic list. The rest are operation paths for delete, fan removal, pinning,
 * shielding, hiding, essence and favorites. The tasks here append them to the host address before
 * sending.
 */
package com.sina.wbsupergroup.feed.newfeed.common;

public class NetConstants {

    //uri content
    public static final String LOAD_HOME_URL = "/home/timeline";
    public static final String LOAD_TOPICS = "/home/topic";

    //操作相关
    public static final String DELETE_MBLOG_STATUS = "/operation/statuses/destroy";

    public static final String MBLOG_REMOVE__FANS_STATUS = "/operation/statuses/removefans";

    public static final String STICK_MBLOG_STATUS = "/operation/statuses/top";

    public static final String SHIELD_STATUS = "/operation/statuses/shield";

    public static final String SHIELD_USER_STATUS = "/operation/statuses/shielduser";

    public static final String HIDE_STATUS = "/operation/statuses/hide";
    public static final String CANCEL_HIDE_STATUS = "/operation/statuses/cancelhide";

    public static final String ESSENCE_MBLOG_STATUS = "/operation/statuses/soul";

    /**
     * FavoriteTask picks this path or the destroy path by reading the post's current favorited
     * flag.
     */
    public static final String FAVORITE_MBLOG_STATUS = "/operation/favorites/create";
    public static final String FAVORITE_DESTROY_MBLOG_STATUS = "/operation/favorites/destroy";
}
