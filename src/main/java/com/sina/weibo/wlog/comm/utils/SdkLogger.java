/*
 * Thin static wrappers that pass a tag and message straight to Android's Log at warning or error
 * level.
 */
package com.sina.weibo.wlog.comm.utils;

import android.util.Log;

/**
 * The log SDK's own console output.
 */
public final class SdkLogger {
    private SdkLogger() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
