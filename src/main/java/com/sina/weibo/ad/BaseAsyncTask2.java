/*
 * Runs a task once through a PENDING, RUNNING, FINISHED cycle: execute calls onPreExecute on the
 * caller's thread, hands doInBackground to ThreadPoolManager3, then posts the outcome to the main
 * looper. The volatile status and cancelled flags are shared by the caller, the pool thread and
 * the main thread.
 */
package com.sina.weibo.ad;

import android.os.Handler;
import android.os.Looper;

/**
 * A background task of the ad SDK: doInBackground runs on the SDK's thread pool, and
 * onPostExecute (or onCancelled) then runs on the main thread.
 */
public abstract class BaseAsyncTask2<X, Y, Z> {

    public enum TaskStatus {
        PENDING, RUNNING, FINISHED
    }

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public volatile TaskStatus status = TaskStatus.PENDING;
    public volatile boolean cancelled;

    public abstract Z doInBackground(X... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Z result) {
    }

    public void onCancelled() {
    }

    @SafeVarargs
    public final BaseAsyncTask2<X, Y, Z> execute(final X... params) {
        // A task runs at most once; a second execute, even after it finished, throws.
        if (status != TaskStatus.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = TaskStatus.RUNNING;
        onPreExecute();
        ThreadPoolManager3.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A cancel before the pool thread starts skips the work, so the result is null.
                final Z result = cancelled ? null : doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        status = TaskStatus.FINISHED;
                        // Checked again on the main thread, so a cancel during doInBackground
                        // still drops the result and calls onCancelled.
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    /**
     * Only sets the flag and ignores mayInterruptIfRunning; returns true for a pending or running
     * task.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return status != TaskStatus.FINISHED;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final TaskStatus getStatus() {
        return status;
    }
}
