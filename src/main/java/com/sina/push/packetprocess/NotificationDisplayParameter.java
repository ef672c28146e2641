/*
 * Carries one notification through NotificationDisplayCallBack.interceptNotificationBuild, where
 * the host app can hand back a changed parameter: a different id, display turned off, or a delay
 * in milliseconds before it is shown.
 */
package com.sina.push.packetprocess;

import android.app.Notification;

/**
 * A notification about to be shown: its id, whether to show it, and a delay in milliseconds.
 */
public class NotificationDisplayParameter {
    private Notification notification;
    private int notificationId;
    private boolean allowDisplay;
    private int displayDelay;

    public NotificationDisplayParameter(Notification notification, int notificationId, boolean allowDisplay) {
        this.notification = notification;
        this.notificationId = notificationId;
        this.allowDisplay = allowDisplay;
    }

    /**
     * The three-argument constructor leaves displayDelay at 0, meaning no delay; this one chains
     * to it and then adds the delay.
     */
    public NotificationDisplayParameter(Notification notification, int notificationId, boolean allowDisplay, int displayDelay) {
        this(notification, notificationId, allowDisplay);
        this.displayDelay = displayDelay;
    }

    public Notification getNotification() {
        return notification;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public boolean isAllowDisplay() {
        return allowDisplay;
    }

    public int getDisplayDelay() {
        return displayDelay;
    }
}
