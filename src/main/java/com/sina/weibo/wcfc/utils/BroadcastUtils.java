/*
 * Sends an intent through LocalBroadcastManager, which reaches only receivers registered with it
 * in this process.
 */
package com.sina.weibo.wcfc.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Broadcasts inside the app.
 */
public final class BroadcastUtils {
    private BroadcastUtils() {
    }

    public static void sendBroadcast(Context context, Intent intent) {
        // A null context or intent is dropped silently rather than throwing.
        if (context == null || intent == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
