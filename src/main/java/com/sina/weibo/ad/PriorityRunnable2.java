/*
 * Wraps a Runnable with a queue priority and a creation sequence number, and can apply an OS
 * thread priority when it runs. compareTo orders by priority value against any AdConfigProvider.
 * getTimeout exposes the sequence taken from a counter shared by all instances.
 */
package com.sina.weibo.ad;

import java.util.concurrent.atomic.AtomicLong;

public class PriorityRunnable2 implements Runnable, Comparable<Object>, AdConfigProvider {
    /**
     * getAndIncrement gives each instance its own value, starting at 0.
     */
    public static final AtomicLong SEQUENCER = new AtomicLong(0L);
    public Runnable runnable;

    public int priority = AdTaskConfig.ThreadPriority.NORM_PRIORITY.getValue();
    // 线程的优先级，默认是10
    public int threadPriority = 10;
    public long sequence;

    public PriorityRunnable2(Runnable runnable) {
        this.runnable = runnable;
        sequence = SEQUENCER.getAndIncrement();
    }

    public PriorityRunnable2(Runnable runnable, AdTaskConfig.ThreadPriority priority) {
        this.runnable = runnable;
        sequence = SEQUENCER.getAndIncrement();
        registerCallback(priority);
    }

    @Override
    public void registerCallback(AdTaskConfig.ThreadPriority threadPriority) {
        // A null priority falls back to NORM_PRIORITY.
        if (threadPriority == null) {
            threadPriority = AdTaskConfig.ThreadPriority.NORM_PRIORITY;
        }
        this.priority = threadPriority.getValue();
    }

    /**
     * @param priority 设置PriorityRunnable的优先级
     */
    @Deprecated
    public void setPriorityDeprecated(AdTaskConfig.ThreadPriority priority) {
        registerCallback(priority);
    }

    /**
     * 设置线程的优先级
     *
     * @param threadPriority
     */
    public void setThreadPriority(int threadPriority) {
        // The value is passed to ThreadUtils.ignorePriority first and then stored either way.
        ThreadUtils.ignorePriority(threadPriority);
        this.threadPriority = threadPriority;
    }

    public int getPriorityLevel() {
        return priority;
    }

    @Override
    public int compareTo(Object another) {
        int result = 0;
        if (another instanceof AdConfigProvider) {
            AdConfigProvider other = (AdConfigProvider) another;
            if (priority < other.getPriority()) {
                result = -1;
            } else if (priority > other.getPriority()) {
                result = 1;
            }
        }
        return result;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    @Override
    public void run() {
        // The stored thread priority is applied to the running thread only when ThreadUtils is
        // enabled.
        if (ThreadUtils.isEnabled()) {
            android.os.Process.setThreadPriority(threadPriority);
        }
        if (null != runnable) {
            runnable.run();
        }
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public long getTimeout() {
        // Returns the creation sequence, not a duration.
        return sequence;
    }
}
