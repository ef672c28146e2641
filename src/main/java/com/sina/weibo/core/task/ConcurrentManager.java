/*
 * Gives the SDK one shared entry point for background work: getInstance returns the instance kept
 * by the holder class, and both execute overloads pass their task straight to the TaskExecutor
 * made in the constructor.
 */
package com.sina.weibo.core.task;

import com.sina.weibo.core.TaskExecutor;

/**
 * 多线程任务的入口类
 */
public final class ConcurrentManager {

    public TaskExecutor mConcurrentImpl = null;

    public static ConcurrentManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public ConcurrentManager() {
        mConcurrentImpl = new TaskExecutor();
    }

    public static class InstanceHolder {
        public static ConcurrentManager INSTANCE = new ConcurrentManager();

        public static ConcurrentManager getInstance() {
            return INSTANCE;
        }

    }

    public void execute(Runnable runnable) {
        mConcurrentImpl.execute(runnable);
    }

    public void execute(ExtendedAsyncTask task) {
        mConcurrentImpl.execute(task);
    }

}
