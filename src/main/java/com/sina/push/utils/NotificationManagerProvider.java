/*
 * Lazily creates one process-wide instance from the application context. Its single construction
 * registers three notification channels on Android 8.0 and later, so the channels are registered
 * at most once per process; older versions get the manager with no channels.
 */
package com.sina.push.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The notification manager for push notifications, with the three channels the notifications
 * are posted to (news with vibration, sound, silent) created on first use.
 */
public class NotificationManagerProvider {
    private static NotificationManagerProvider instance;
    private final NotificationManager notificationManager;

    private NotificationManagerProvider(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel news = new NotificationChannel("weibo_news_push_channel", "News",
                    NotificationManager.IMPORTANCE_HIGH);
            news.enableVibration(true);
            notificationManager.createNotificationChannel(news);
            notificationManager.createNotificationChannel(new NotificationChannel(
                    "weibo_push_channel_sound", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            NotificationChannel silent = new NotificationChannel("weibo_push_channel_silent",
                    "Silent messages", NotificationManager.IMPORTANCE_LOW);
            // Clearing the sound with a null uri and null attributes makes this low-importance
            // channel play none.
            silent.setSound(null, null);
            notificationManager.createNotificationChannel(silent);
        }
    }

    public static synchronized NotificationManagerProvider getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so an activity passed in is not held by this
            // static.
            instance = new NotificationManagerProvider(context.getApplicationContext());
        }
        return instance;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }
}
