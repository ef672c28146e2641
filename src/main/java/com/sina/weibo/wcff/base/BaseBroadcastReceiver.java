/*
 * Base receiver that splits handling into two steps. onSyncReceive runs on the receiving thread,
 * and, only if it returns false, onAsyncReceive runs later as a task on ConcurrentManager.
 * onReceive is final, so subclasses plug in through these two methods and createWeiboContext. The
 * default onSyncReceive returns true, so no task is queued unless a subclass changes that.
 */
package com.sina.weibo.wcff.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.CompatWBContext;
import com.sina.weibo.wcff.WeiboContext;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver implements IBaseBroadcast {

    /**
     * Priority given to the background task. It is HIGH_IO unless setPriority is called before the
     * broadcast arrives.
     */
    private AsyncUtils.Business DEFAULT_PRIORITY = AsyncUtils.Business.HIGH_IO;
    private static final int THRESHOLD = 5000;

    @Override
    public final void onReceive(final Context context, Intent intent) {
        // currentThreadTimeMillis measures the CPU time of this thread, not wall-clock time, so
        // blocking waits inside onSyncReceive add little to the offset.
        long currentTimeMillis = SystemClock.currentThreadTimeMillis();
        WeiboContext weiboContext = createWeiboContext();
        boolean handled = onSyncReceive(weiboContext, intent);
        //检查执行时长
        long offset = SystemClock.currentThreadTimeMillis() - currentTimeMillis;
        if (offset > THRESHOLD) {
            try {
                isRunOnUiThread();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (handled) {
            return;
        }
        // Only broadcasts that onSyncReceive did not fully handle reach here. The context and
        // intent are wrapped in one BroadcastParam and set on the task before it is handed to
        // ConcurrentManager.
        BroadcastTask task = new BroadcastTask();
        BroadcastParam param = new BroadcastParam(weiboContext, intent);
        task.setmParams(new BroadcastParam[]{param});
        ConcurrentManager.getInsance().execute(task, DEFAULT_PRIORITY);
    }

    private boolean isRunOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 创建WeiboContext
     */
    protected WeiboContext createWeiboContext() {
        return new CompatWBContext();
    }

    /**
     * @return true if the broadcast is fully handled here and no async task is run
     */
    @Override
    public boolean onSyncReceive(WeiboContext weiboContext, Intent intent) {
        return true;
    }

    @Override
    public void onAsyncReceive(WeiboContext context, Intent intent) {

    }

    private class BroadcastParam {
        public Intent intent;
        public WeiboContext context;

        public BroadcastParam(WeiboContext context, Intent intent) {
            this.intent = intent;
            this.context = context;
        }
    }

    private class BroadcastTask extends ExtendedAsyncTask<BroadcastParam, Void, Void> {
        @Override
        protected Void doInBackground(BroadcastParam... params) {
            // With no params, the task skips onAsyncReceive and finishes without doing anything.
            if (params != null && params.length > 0) {
                BroadcastParam param = params[0];
                onAsyncReceive(param.context, param.intent);
            }
            return null;
        }

    }

    /**
     * 设置优先级
     */
    public void setPriority(AsyncUtils.Business level) {
        this.DEFAULT_PRIORITY = level;
    }
}
