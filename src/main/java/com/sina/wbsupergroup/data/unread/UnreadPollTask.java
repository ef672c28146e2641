package com.sina.wbsupergroup.data.unread;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Polls the server's unread counts into UnreadRepository while the app is in front: once at the
 * start, then every POLL_INTERVAL until cancelled.
 */
public class UnreadPollTask implements Runnable {
    private static final long POLL_INTERVAL = 60 * 1000L;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static UnreadPollTask sTask;

    private volatile boolean mCancelled;

    public static synchronized void onStartPolling() {
        cancelPolling();
        sTask = new UnreadPollTask();
        sHandler.post(sTask);
    }

    public static synchronized void cancelPolling() {
        if (sTask != null) {
            sTask.mCancelled = true;
            sHandler.removeCallbacks(sTask);
            sTask = null;
        }
    }

    @Override
    public void run() {
        if (mCancelled) {
            return;
        }
        sExecutor.execute(() -> {
            try {
                UnreadRepository.getInstance().fetchUnreadCount(Utils.getContext());
            } catch (Throwable e) {
                LogUtils.e(e);
            }
            if (!mCancelled) {
                sHandler.postDelayed(this, POLL_INTERVAL);
            }
        });
    }
}
