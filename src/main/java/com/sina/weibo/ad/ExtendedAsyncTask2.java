/*
 * Runs doInBackground on an executor thread through a FutureTask and delivers results, progress
 * and cancellation back on the main thread through a Handler. Each task is a one-shot state
 * machine: executeOn moves PENDING to RUNNING and calls onPreExecute on the caller's thread. The
 * FutureTask's done() posts a message, and the handler then calls onPostExecute and sets FINISHED,
 * or calls onCancelled. setParams and setPriority must come before executeOn, because executeOn
 * copies both into the worker.
 */
package com.sina.weibo.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 异步任务，增强版，线程调度由 {@link ThreadPoolManager3} 管理
 * <p>X:输入类型
 * <p>Y:进度类型
 * <p>Z:输出类型
 */
public abstract class ExtendedAsyncTask2<X, Y, Z> {
    public static final String TAG = "ExtendedAsyncTask";
    /**
     * Holds its own copies of params and priority, filled in by executeOn.
     */
    public final WorkerCallable<X, Z> worker;
    public final FutureTask<Z> future;
    /**
     * Volatile because it is written on the caller's thread and on the main thread and may be read
     * from either.
     */
    public volatile Status status = Status.PENDING;
    /**
     * Bound to the main looper, so handleMessage and every callback it makes run on the main
     * thread.
     */
    public Handler handler;
    public static final int MSG_RESULT = 1;
    public static final int MSG_PROGRESS = 2;
    public static final int MSG_CANCELLED = 3;
public long startTime;
    public int priority;

    public ExtendedAsyncTask2() {
        // This default is later overwritten by setPriority. WorkerCallable's own default of 10 is
        // always replaced by executeOn.
        priority = ThreadUtils.isEnabled() ? 10 : 5;
handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // For MSG_RESULT, data holds exactly one element, the result. Clearing obj
                // afterwards drops the message's reference to it.
                TaskResult result = (TaskResult) msg.obj;
                switch (msg.what) {
                    case MSG_RESULT:
                        deliverResult(result.task, result.data[0]);
                        msg.obj = null;
                        break;
                    case MSG_PROGRESS:
                        result.task.onProgressUpdate(result.data);
                        break;
                    case MSG_CANCELLED:
                        result.task.onCancelled();
                        break;
                }
            }
        };
worker = new WorkerCallable<X, Z>() {
            public Z call() {
                // Uses worker.priority, which was copied at executeOn, so a setPriority call made
                // after execution does not reach this thread.
                ThreadUtils.setThreadPriority(priority);
return doInBackground(params);
            }
        };
// done() runs once the future completes, whether normally, by exception or by cancellation.
future = new PrioritizedFutureTask<Z>(worker) {
            @Override
            public void done() {
                Z result = null;
                try {
// The future is already complete here, so get() returns or throws at once.
result = get();
                } catch (InterruptedException e) {
                    Log.w(TAG, e);
                } catch (ExecutionException e) {
                    // A failure in doInBackground is rethrown on the worker thread and no message
                    // is posted. Neither onPostExecute nor onCancelled runs, and status stays
                    // RUNNING.
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    // Sends a null data array. finish is not called on this path, so status keeps
                    // RUNNING.
                    getHandler(ExtendedAsyncTask2.this)
                            .obtainMessage(MSG_CANCELLED, new TaskResult(ExtendedAsyncTask2.this, (Object[]) null))
                            .sendToTarget();
                    return;
                } catch (Throwable t) {
                    throw new RuntimeException("An error occured while executing doInBackground()", t);
                }
// If get() was interrupted, result is still null and is posted as an ordinary result, so
// onPostExecute receives null.
getHandler(ExtendedAsyncTask2.this).obtainMessage(MSG_RESULT, new TaskResult<Z>(ExtendedAsyncTask2.this, result)).sendToTarget();
            }

            @Override
            public String getClassName() {
                return ExtendedAsyncTask2.this.getClass().getName();
            }
        };
    }

    /**
     * Receives the params set through setParams, or null if none were set.
     */
    public abstract Z doInBackground(X... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Z result) {
    }

    public void onProgressUpdate(Y... values) {
    }

    public void onCancelled() {
    }

    public X[] params;

    public void setParams(X[] params) {
this.params = params;
    }

    private X[] getParams() {
        return params;
    }

    private int getPriority() {
        return priority;
    }

    /**
     * This posts to the main-thread handler, so it may be called from inside doInBackground.
     */
    public void publishProgress(Y... values) {
handler.obtainMessage(MSG_PROGRESS, new TaskResult<Y>(this, values)).sendToTarget();
    }

    /**
     * Cancelling before the task starts still runs done(), which posts MSG_CANCELLED.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public final Z get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Z get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    /**
     * A second call throws IllegalStateException, with the "already running" message while RUNNING
     * or the "executed only once" message after FINISHED. onPreExecute runs synchronously before
     * the future is queued.
     */
    public final ExtendedAsyncTask2<X, Y, Z> executeOn(Executor exec) {
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;

onPreExecute();
worker.params = getParams();
        worker.priority = getPriority();
        exec.execute(future);
return this;
    }

    /**
     * 延时执行任务
     *
     * @param delay 延时时间
     */

    public final ExtendedAsyncTask2<X, Y, Z> executeOn(long delay, TimeUnit unit, ThreadPoolManager2 mgr) {
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;

onPreExecute();
worker.params = getParams();
        worker.priority = getPriority();
        mgr.postDelayed(future, delay, unit); // 支持延迟执行

return this;
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * onPostExecute runs before status changes, so getStatus still reports RUNNING inside it.
     */
    private void finish(Z result) {
        onPostExecute(result);
        status = Status.FINISHED;
    }

    public static Handler getHandler(ExtendedAsyncTask2 task) {
        return task.handler;
    }

    public static void deliverResult(ExtendedAsyncTask2 resultTask, Object result) {
        resultTask.finish(result);
    }

    /**
     * Pairs a task with its payload. Results carry one element, progress carries the published
     * values, and cancellation carries null.
     */
    public static class TaskResult<Data> {
        public final ExtendedAsyncTask2 task;
        public final Data[] data;

        public TaskResult(ExtendedAsyncTask2 task, Data... data) {
this.task = task;
            this.data = data;
        }
    }

    public static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        public Params[] params;
        public int priority = 10;
    }

    public enum Status {
/** Indicates that the task has not been executed yet. */
        PENDING,
/** Indicates that the task is running. */
        RUNNING,
/** Indicates that {@link ExtendedAsyncTask2#onPostExecute(Object)} has finished. */
        FINISHED,
    }

    /**
     * A null argument falls back to NORM_PRIORITY. The value is also passed to the future through
     * registerCallback after casting it to AdConfigProvider.
     */
    public void setPriority(AdTaskConfig.ThreadPriority threadPriority) {
        if (null == threadPriority) {
threadPriority = AdTaskConfig.ThreadPriority.NORM_PRIORITY; // 正常优先级
}
        this.priority = threadPriority.getValue();
        if (null != future) {
            ((AdConfigProvider) future).registerCallback(threadPriority);
}
    }
}
