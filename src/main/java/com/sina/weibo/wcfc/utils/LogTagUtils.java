package com.sina.weibo.wcfc.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The tag that action logs carry: the simple name of the activity in front.
 */
public final class LogTagUtils {
    private LogTagUtils() {
    }

    public static Context getContext() {
        Activity activity = Utils.getCurrentActivity();
        return activity != null ? activity : Utils.getContext();
    }

    public static String getTag() {
        Activity activity = Utils.getCurrentActivity();
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    public static String getLogTag() {
        return getTag();
    }
}
