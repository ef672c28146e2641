package com.sina.push.utils.pendingintent;

/**
 * Names each place that makes a PendingIntent, for the cache of PendingIntentFactory and its
 * reports.
 */
public enum PendingIntentKey {
    PushAlarmManager1,
    PushAlarmManager2,
    PushAlarmManager3,
    NotificationProcess1,
    NotificationProcess2,
    APacketProcess2,
    APacketProcess3,
    NotificationWithImageProcess1,
    NotificationWithImageProcess2
}
