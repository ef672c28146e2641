/*
 * Wraps a Callable in a FutureTask that carries an integer priority and a creation sequence
 * number, so that a priority-ordered thread-pool queue can order waiting tasks. The priority comes
 * from an ExtendedAsyncTask2.WorkerCallable when one is wrapped, and registerCallback can replace
 * it later. compareTo orders tasks by priority alone.
 */
package com.sina.weibo.ad;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 实现Future并支持设置任务的优先级，用于使用线程池的优先级队列
 */
public class PrioritizedFutureTask<V> extends FutureTask<V> implements AdConfigProvider, Comparable<Object>{
    /**
     * Shared by all instances; getAndIncrement gives each new task a distinct, increasing number.
     */
    public static final AtomicLong SEQUENCER = new AtomicLong(0);
    public int priority = AdTaskConfig.ThreadPriority.NORM_PRIORITY.getValue();
    public long sequenceNumber;

    public PrioritizedFutureTask(Callable<V> c) {
        super(c);
        // Any other Callable keeps the NORM_PRIORITY default.
        if (c instanceof ExtendedAsyncTask2.WorkerCallable) {
            priority = ((ExtendedAsyncTask2.WorkerCallable) c).priority;
        }
        this.sequenceNumber = SEQUENCER.getAndIncrement();
    }

	@Override
	public void registerCallback(AdTaskConfig.ThreadPriority threadPriority) {
		// A null argument leaves the current priority unchanged.
		if (threadPriority != null) {
			priority = threadPriority.getValue();
		}
	}

	@Override
	public int compareTo(Object another) {
		// Lower priority values sort first: priority 1 against 5 yields -1. Equal priorities, or
		// an argument that is not an AdConfigProvider, yield 0, so the sequence number breaks no
		// ties here.
		int rc = 0;
		// 先比较优先级
		if (another instanceof AdConfigProvider) {
			if (this.priority < ((AdConfigProvider) another).getPriority()) {
				rc = -1;
			} else if (this.priority > ((AdConfigProvider) another).getPriority()) {
				rc = 1;
			}
		}

		return rc;
	}

	@Override
	public long getTimeout() {
		// Returns the creation sequence number, not a duration.
		return sequenceNumber;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	public String getClassName() {
		return this.getClass().getName();
	}

	// for debug
    @Override
    public String toString() {
        return super.toString() + " " + priority;
    }
}
