/*
 * Routes log output to android.util.Log under the single tag WBAd. Every method drops its message
 * unless enableDebug was turned on through setDebug, and it starts false.
 */
package com.sina.weibo.mobileads.util;

import android.util.Log;

import androidx.annotation.NonNull;

public final class LogUtils {
    public static final String TAG = "WBAd";

    /**
     * Public and static, so writing it directly has the same effect as calling setDebug.
     */
    public static boolean enableDebug = false;
    public static boolean isCheck = false;

    public static void setDebug(boolean debug) {
        enableDebug = debug;
    }

    public static boolean isLoggable() {
        return enableDebug;
    }

    public static void verbose(String message) {
        if (isLoggable()) {
            Log.v(TAG, message);
        }
    }

    public static void info(String message) {
        if (isLoggable()) {
            Log.i(TAG, message);
        }
    }

    public static void debug(String message) {
        if (isLoggable()) {
            Log.d(TAG, message);
        }
    }

    public static void warning(String message) {
        if (isLoggable()) {
            Log.w(TAG, message);
        }
    }

    public static void error(String message) {
        if (isLoggable()) {
            Log.e(TAG, message);
        }
    }

    public static void error(Throwable e) {
        if (isLoggable()) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void info(String msg, Throwable e) {
        if (isLoggable()) {
            Log.i(TAG, msg, e);
        }
    }

    /**
     * getLogMessage is called only when logging is on, so callers can defer building a costly
     * string until it is actually needed.
     */
    public static void debug(@NonNull LogMessage logMessage) {
        if (isLoggable()) {
            Log.d(TAG, logMessage.getLogMessage());
        }
    }

    public static void warning(String msg, Throwable e) {
        if (isLoggable()) {
            Log.w(TAG, msg, e);
        }
    }

    public static void error(String msg, Throwable e) {
        if (isLoggable()) {
            Log.e(TAG, msg, e);
        }
    }

    /**
     * Implemented by callers to supply text lazily to debug(LogMessage).
     */
    public interface LogMessage {
        String getLogMessage();
    }
}
