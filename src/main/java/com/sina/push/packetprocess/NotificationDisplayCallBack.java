package com.sina.push.packetprocess;

import com.sina.push.response.PushDataPacket;

/**
 * The host app's hook into the sdk's notifications: it may change, delay or stop one before it
 * is shown, and hears when it is.
 */
public interface NotificationDisplayCallBack {
    NotificationDisplayParameter interceptNotificationBuild(PushDataPacket packet,
                                                            NotificationDisplayParameter parameter);

    void beforeNotificationDisplay(PushDataPacket packet, int notificationId);
}
