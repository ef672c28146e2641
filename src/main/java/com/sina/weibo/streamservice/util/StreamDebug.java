/*
 * Each check logs at error level instead of throwing, so a broken rule never stops the caller. The
 * logged IllegalStateException carries the stack of the failing call.
 */
package com.sina.weibo.streamservice.util;

import android.os.Looper;
import android.util.Log;

/**
 * Checks of the stream's rules; a broken rule is logged with its stack.
 */
public class StreamDebug {
    private static final String TAG = "StreamDebug";

    /**
     * True only when called on the main looper's thread. A thread with no looper gets null from
     * myLooper, so it gives false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void checkMainThread() {
        assertTrue(isMainThread(), "not on the main thread");
    }

    public static void checkNull(Object object) {
        assertNotNull(object);
    }

    public static void assertNotNull(Object object) {
        assertTrue(object != null, "unexpected null");
    }

    public static void assertTrue(boolean condition) {
        assertTrue(condition, "assertion failed");
    }

    public static void assertNotPossible(String message) {
        assertTrue(false, message);
    }

    /**
     * Logs every time, with the caller's exception as the stack, because reaching this point is
     * already the failure.
     */
    public static void assertNotPossible(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }

    private static void assertTrue(boolean condition, String message) {
        if (!condition) {
            Log.e(TAG, message, new IllegalStateException(message));
        }
    }
}
