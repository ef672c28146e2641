/*
 * Queues runnables on a handler of the main looper. They run later, even when posted from the main
 * thread.
 */
package com.sina.weibo.streamservice.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void postOnMainThread(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
