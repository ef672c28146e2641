package com.sina.weibo.wcff.utils;

/**
 * Account broadcasts sent inside the app, and the wm of the Google Play build.
 */
public class Constants {
    public static final String WEIBO_USER_CHANGE = "com.sina.wbsupergroup.action.USER_CHANGE";
    public static final String WEIBO_SWITCH_USER_DONE = "com.sina.wbsupergroup.action.SWITCH_USER_DONE";
    public static final String WEIBO_SWITCH_USER_CANCELLED = "com.sina.wbsupergroup.action.SWITCH_USER_CANCELLED";
    public static final String WEIBO_NO_USER = "com.sina.wbsupergroup.action.NO_USER";
    public static final String GOOGLEPLAY_WM = "20005_0001";
}
