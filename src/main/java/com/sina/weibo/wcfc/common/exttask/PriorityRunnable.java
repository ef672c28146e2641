/*
 * Wraps a Runnable with an integer priority so that pools backed by a PriorityBlockingQueue can
 * order it against other entries. MAX maps to 1, MIN to 10, and anything else, null included, to
 * Thread.NORM_PRIORITY (5). compareTo orders ascending by that number, so MAX entries are taken
 * first, and run simply calls the wrapped runnable.
 */
package com.sina.weibo.wcfc.common.exttask;

import com.sina.weibo.wcfc.common.exttask.AsyncUtils.Priority;

public class PriorityRunnable implements Runnable, Comparable<Object> {

    /**
     * Public and read directly by compareTo on other instances; any int can be stored here, not
     * only 1, 5 or 10.
     */
    public int mPriority = Thread.NORM_PRIORITY;
    private Runnable runnable;

    public PriorityRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public int compareTo(Object other) {
        // Compares against ExtendedAsyncTask.WorkerFutureTask by its mPriority field as well, so
        // wrapped runnables and those tasks share one ordering in the same queue.
        if (other instanceof ExtendedAsyncTask.WorkerFutureTask) {
            ExtendedAsyncTask.WorkerFutureTask r = (ExtendedAsyncTask.WorkerFutureTask) other;
            if (this.mPriority < r.mPriority) {
                return -1;
            } else if (this.mPriority > r.mPriority) {
                return 1;
            } else {
                return 0;
            }
        } else if (other instanceof PriorityRunnable) {
            PriorityRunnable r = (PriorityRunnable) other;
            if (this.mPriority < r.mPriority) {
                return -1;
            } else if (this.mPriority > r.mPriority) {
                return 1;
            } else {
                return 0;
            }
        }
        // Any other type compares as equal; the queue gives no guaranteed order among equal
        // entries.
        return 0;
    }

    public int getmPriority() {
        return mPriority;
    }

    @Override
    public void run() {
        runnable.run();
    }

    // Lower values sort first in the priority queue.
    public void setmPriority(Priority priority) {
        if (priority == null) {
            priority = AsyncUtils.Priority.NORM_PRIORITY;
        }
        switch (priority) {
            case MAX_PRIORITY:
                mPriority = 1;
                break;
            case MIN_PRIORITY:
                mPriority = 10;
                break;
            default:
                mPriority = Thread.NORM_PRIORITY;
                break;

        }
    }

    /**
     * Same mapping as setmPriority; for example, MIN_PRIORITY gives 10, so the entry waits behind
     * NORM (5) and MAX (1) entries.
     */
    public PriorityRunnable(Runnable runnable, AsyncUtils.Priority priority) {
        this.runnable = runnable;
        if (priority == null) {
            priority = Priority.NORM_PRIORITY;
        }
        switch (priority) {
            case MAX_PRIORITY:
                this.mPriority = 1;
                break;
            case MIN_PRIORITY:
                this.mPriority = 10;
                break;
            default:
                this.mPriority = Thread.NORM_PRIORITY;
                break;

        }
    }

}
