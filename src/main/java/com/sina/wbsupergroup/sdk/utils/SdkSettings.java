package com.sina.wbsupergroup.sdk.utils;

public class SdkSettings {
    /** Local broadcast asking a card list for feedback data (extras channel_id, containerid). */
    public static final String WEIBO_WEIBO_ACTION_FEEDBACK = "com.sina.wbsupergroup.action.FEEDBACK";
}
