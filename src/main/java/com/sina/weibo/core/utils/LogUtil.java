/*
 * Passes the SDK's logging calls straight to the wcfc LogUtils at the same level, with no added
 * tag or formatting. The private constructor keeps the class from being instantiated.
 */
package com.sina.weibo.core.utils;

import com.sina.weibo.wcfc.utils.LogUtils;

/**
 * Logging of the SDK classes, through the app's LogUtils switch.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String message) {
        LogUtils.d(tag, message);
    }

    public static void i(String tag, String message) {
        LogUtils.i(tag, message);
    }

    public static void w(String tag, String message) {
        LogUtils.w(tag, message);
    }

    public static void e(String tag, String message) {
        LogUtils.e(tag, message);
    }

    public static void e(Throwable throwable) {
        LogUtils.e(throwable);
    }
}
