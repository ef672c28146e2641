package com.sina.wbsupergroup.sdk.stream.task;

/**
 * Lifecycle callbacks for a task, with T as the result type passed on finish.
 */
public interface DealTaskListener<T> {
    /**
     * 任务准备开始
     */
    void onTaskPrepare();

    /**
     * 任务结束回调
     *
     * @param result 结果
     */
    void onTaskFinished(T result);

    /**
     * 任务发生异常
     *
     * @param throwable 异常
     */
    void onError(Throwable throwable);

    /**
     * 任务取消
     */
    void onTaskCancelled();
}
