/*
 * Defines one shared integer constant, 10, for feed detail code.
 */
package com.sina.wbsupergroup.feed.detail.utils;

public class FeedConstants {
    public static final int WEIBO_CMT_LIKE_TARGET_COUNT = 10;
}
