/*
 * Runs one unit of background work through a FutureTask that the priority pools queue and order,
 * and routes its progress and its result to the main thread through one shared Handler. The
 * constructor wraps doInBackground in a WorkerFutureTask. execute or schedule first move the
 * status from PENDING to RUNNING and call onPreExecute on the calling thread, then hand the future
 * to the executor. Once the future completes, whether it ran, threw or was cancelled, one result
 * message reaches finish, which calls onCancelled or onPostExecute and marks the task FINISHED.
 */
package com.sina.weibo.wcfc.common.exttask;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An AsyncTask run on the app's pools (ConcurrentManager): the parameters are set with
 * setmParams before the task is handed to a pool, doInBackground runs there, and progress, the
 * result and cancellation come back on the main thread. A task runs once.
 */
public abstract class ExtendedAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * The what codes the shared handler uses to tell result messages from progress messages.
     */
    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_PROGRESS = 2;

    /**
     * Created on first use under the class lock and bound to the main looper, so finish and
     * onProgressUpdate run on the main thread whatever thread posts them.
     */
    private static Handler sHandler;

    private final WorkerFutureTask mFuture;
    /**
     * Volatile because start writes it on the calling thread, finish writes it on the main thread,
     * and any thread may read it.
     */
    private volatile Status mStatus = Status.PENDING;
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Set as soon as the callable begins, so done can tell whether a result was already posted and
     * does not post a second one.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    private Params[] mParams;
    /**
     * Copied into mFuture.mPriority, because the pool compares the future and not the task.
     */
    private int mPriority = Thread.NORM_PRIORITY;

    /**
     * The queue element of the priority pools; lower mPriority runs first.
     */
    public class WorkerFutureTask extends FutureTask<Result> implements Comparable<Object> {
        public int mPriority;

        WorkerFutureTask(Callable<Result> callable) {
            super(callable);
        }

        @Override
        protected void done() {
            try {
                // done runs only after the future has completed, so get returns at once here.
                postResultIfNotInvoked(get());
            } catch (InterruptedException e) {
                postResultIfNotInvoked(null);
            } catch (ExecutionException e) {
                // A throw from doInBackground is rethrown on the pool thread; the callable's
                // finally has already posted a null result.
                throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                postResultIfNotInvoked(null);
            }
        }

        @Override
        public int compareTo(Object other) {
            int otherPriority;
            // Compares against either element type the pools hold; anything else counts as equal.
            // Example: a MAX_PRIORITY task (1) against a default one (5) compares negative, so it
            // runs first.
            if (other instanceof ExtendedAsyncTask.WorkerFutureTask) {
                otherPriority = ((ExtendedAsyncTask.WorkerFutureTask) other).mPriority;
            } else if (other instanceof PriorityRunnable) {
                otherPriority = ((PriorityRunnable) other).mPriority;
            } else {
                return 0;
            }
            return Integer.compare(mPriority, otherPriority);
        }
    }

    private static Handler getHandler() {
        synchronized (ExtendedAsyncTask.class) {
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        Object[] data = (Object[]) msg.obj;
                        ExtendedAsyncTask task = (ExtendedAsyncTask) data[0];
                        if (msg.what == MESSAGE_POST_RESULT) {
                            task.finish(data[1]);
                        } else if (msg.what == MESSAGE_POST_PROGRESS) {
                            task.onProgressUpdate((Object[]) data[1]);
                        }
                    }
                };
            }
            return sHandler;
        }
    }

    public ExtendedAsyncTask() {
        mFuture = new WorkerFutureTask(new Callable<Result>() {
            @Override
            public Result call() {
                // Set before doInBackground, so a cancel that lands while the work runs gets only
                // the callable's post and none from done.
                mTaskInvoked.set(true);
                Result result = null;
                try {
                    result = doInBackground(mParams);
                } finally {
                    // In finally, so a doInBackground that throws still posts a null result and
                    // finish still runs.
                    postResult(result);
                }
                return result;
            }
        });
        // Here mPriority still holds its field default, Thread.NORM_PRIORITY (5); setmPriority
        // updates both later.
        mFuture.mPriority = mPriority;
    }

    @SafeVarargs
    public final void setmParams(Params... params) {
        // doInBackground reads these on the pool thread, so they must be set before execute or
        // schedule.
        mParams = params;
    }

    /**
     * Maps MAX_PRIORITY to 1, MIN_PRIORITY to 10 and anything else to 5, then copies the value to
     * the future the pool compares.
     */
    public void setmPriority(AsyncUtils.Priority priority) {
        if (priority == AsyncUtils.Priority.MAX_PRIORITY) {
            mPriority = 1;
        } else if (priority == AsyncUtils.Priority.MIN_PRIORITY) {
            mPriority = 10;
        } else {
            mPriority = Thread.NORM_PRIORITY;
        }
        mFuture.mPriority = mPriority;
    }

    public final Status getStatus() {
        return mStatus;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * Sets the flag before cancelling the future, so finish calls onCancelled even if
     * doInBackground already returned. mFuture.cancel returns false if the future already
     * completed.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    @SafeVarargs
    protected final void publishProgress(Progress... values) {
        // Stops new progress messages after cancel; messages already queued are still delivered.
        if (!isCancelled()) {
            getHandler().obtainMessage(MESSAGE_POST_PROGRESS, new Object[]{this, values}).sendToTarget();
        }
    }

    final void execute(ExtendedThreadPoolExecutor executor) {
        start();
        executor.execute(mFuture);
    }

    final void schedule(long delay, TimeUnit unit, ExtendedThreadPoolExecutor executor) {
        start();
        executor.schedule(mFuture, delay, unit);
    }

    private void start() {
        // A second execute or schedule throws, whether the task is still running or already
        // finished.
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException(mStatus == Status.RUNNING
                    ? "Cannot execute task: the task is already running."
                    : "Cannot execute task: the task has already been executed (a task can be executed only once)");
        }
        mStatus = Status.RUNNING;
        // Runs on the thread that calls execute or schedule, before the future reaches the
        // executor.
        onPreExecute();
    }

    private void postResultIfNotInvoked(Result result) {
        if (!mTaskInvoked.get()) {
            postResult(result);
        }
    }

    private void postResult(Result result) {
        getHandler().obtainMessage(MESSAGE_POST_RESULT, new Object[]{this, result}).sendToTarget();
    }

    @SuppressWarnings("unchecked")
    private void finish(Object result) {
        // A cancelled task gets onCancelled instead of onPostExecute, never both.
        if (isCancelled()) {
            onCancelled();
        } else {
            onPostExecute((Result) result);
        }
        mStatus = Status.FINISHED;
    }
}
