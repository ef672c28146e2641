/*
 * A singleton that passes each task, with its business type, on to
 * ConcurrentManager.getInsance().execute.
 */
package com.sina.weibo.wcfc.common.exttask;

/**
 * Runs tasks on the pools of ConcurrentManager.
 */
public final class AsyncTaskManager {
    private static final AsyncTaskManager INSTANCE = new AsyncTaskManager();

    private AsyncTaskManager() {
    }

    public static AsyncTaskManager getInstance() {
        return INSTANCE;
    }

    public void execute(ExtendedAsyncTask task, AsyncUtils.Business type, String poolTag) {
        ConcurrentManager.getInsance().execute(task, type);
    }
}
