/*
 * Runnable that waits a set number of milliseconds, then posts a finished notification through
 * NotificationWithImageProcess.notifyNow, so the before-display callback and file log still run
 * after the delay.
 */
package com.sina.push.packetprocess;

import android.app.Notification;

class DelayedImageNotifyTask implements Runnable {
    final NotificationWithImageProcess owner;
    final int delayMillis;
    final int notificationId;
    final Notification notification;
    @Override
    public void run() {
        try{
            // The sleep blocks this executor thread for the whole delay; if it is interrupted or
            // notifyNow fails, the error is printed and nothing is posted.
            Thread.sleep(delayMillis);
            owner.notifyNow(notificationId, notification);
        }catch (Throwable err){
            err.printStackTrace();
        }

    }

    DelayedImageNotifyTask(NotificationWithImageProcess owner,
                           int delayMillis,
                           int notificationId,
                           Notification notification) {
        this.owner = owner;
        this.delayMillis=delayMillis;
        this.notificationId=notificationId;
        this.notification=notification;
    }

}
