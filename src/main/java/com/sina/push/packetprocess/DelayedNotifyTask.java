/*
 * Runnable that sleeps for the delay the display callback chose, then hands the notification to
 * NotificationProcess.notifyNow on the executor thread.
 */
package com.sina.push.packetprocess;

import android.app.Notification;

class DelayedNotifyTask implements Runnable {
    final NotificationProcess owner;
    final int delayMillis;
    final int notificationId;
    final Notification notification;
    @Override
    public void run() {
        try{
            // This worker is held for the full delay; an interrupt skips the notify call, so the
            // notification is never posted.
            Thread.sleep(delayMillis);
            owner.notifyNow(notificationId, notification);
        }catch (Throwable err){
            err.printStackTrace();
        }

    }

    DelayedNotifyTask(NotificationProcess owner,
                      int delayMillis,
                      int notificationId,
                      Notification notification) {
        this.owner = owner;
        this.delayMillis=delayMillis;
        this.notificationId=notificationId;
        this.notification=notification;
    }

}
