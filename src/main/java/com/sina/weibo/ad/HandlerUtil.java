/*
 * Lazily makes a single main-looper Handler and posts runnables to it, so work given here runs on
 * the main thread.
 */
package com.sina.weibo.ad;

import android.os.Handler;
import android.os.Looper;

/**
 * One main-thread handler for the ad SDK.
 */
public class HandlerUtil {

    public static volatile Handler handler;

    public static Handler getHandler() {
        // Double-checked locking on a volatile field creates the handler once even with concurrent
        // first calls.
        if (handler == null) {
            synchronized (HandlerUtil.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }
}
