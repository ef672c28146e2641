package com.sina.weibo.wcfc.common.exttask;

/**
 * Runs tasks on the default (HIGH_IO) pool of ConcurrentManager.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(ExtendedAsyncTask task) {
        ConcurrentManager.getInsance().execute(task);
    }
}
