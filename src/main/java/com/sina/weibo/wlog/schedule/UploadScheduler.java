/*
 * Singleton that delays uploads per mode on one background thread: start creates the thread once,
 * and schedule queues one delayed call to WLog's upload for a mode unless that mode already has
 * one waiting.
 */
package com.sina.weibo.wlog.schedule;

import android.os.Handler;
import android.os.HandlerThread;

import com.sina.weibo.wlog.UploadMode;
import com.sina.weibo.wlog.WLog;

/**
 * Uploads logs stored with a scheduled mode after that mode's interval, once per pending mode.
 */
public final class UploadScheduler {
    private static final UploadScheduler INSTANCE = new UploadScheduler();
    private Handler mHandler;

    private UploadScheduler() {
    }

    public static UploadScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call creates the thread and handler; schedule does nothing until this has
     * run.
     */
    public synchronized void start() {
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("wlog-upload");
            thread.start();
            mHandler = new Handler(thread.getLooper());
        }
    }

    /**
     * The message's what is the mode's ordinal, so hasMessages finds an upload still pending for
     * that mode; once it has run, the mode can be queued again. An interval of 60 seconds gives a
     * 60000 ms delay.
     */
    public synchronized void schedule(final UploadMode mode) {
        if (mHandler == null || mHandler.hasMessages(mode.ordinal())) {
            return;
        }
        android.os.Message msg = android.os.Message.obtain(mHandler, new Runnable() {
            @Override
            public void run() {
                WLog.getInstance().upload(mode);
            }
        });
        msg.what = mode.ordinal();
        mHandler.sendMessageDelayed(msg, mode.getIntervalSeconds() * 1000);
    }
}
