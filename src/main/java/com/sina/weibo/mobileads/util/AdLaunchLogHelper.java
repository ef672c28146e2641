package com.sina.weibo.mobileads.util;

/**
 * Trace of the splash ad's launch steps, written to the SDK's debug log.
 */
public class AdLaunchLogHelper {

    public static void recordLog(String tag, String message) {
        LogUtils.debug("[launch] " + tag + " " + message);
    }
}
