/*
 * Holds one pool's timing figures, in milliseconds, as a plain mutable record.
 * ExtendedThreadPoolExecutor.configAfterRunnable updates it after each task: the latest run time,
 * the longest and shortest runs, the earliest start, the time since that start and a running sum.
 * The record has no locking of its own; the executor method that writes it is synchronized on the
 * pool.
 */
package com.sina.weibo.wcfc.common.exttask;

import java.io.Serializable;

public class AsyncTaskDataRecord implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * -1 until a task has been reported; each configAfterRunnable call overwrites it with the
     * latest run time.
     */
    private long taskExecuteTime = -1L;
    private long totalResumeTime = -1;
    /**
     * Starts at -1, so any first run time of 0 ms or more replaces it.
     */
    private long maxExecuteTime = -1;
    /**
     * Starts at Long.MAX_VALUE so the first measured run replaces it; for example, a first run of
     * 250 ms sets both max and min to 250.
     */
    private long minExecuteTime = Long.MAX_VALUE;
    /**
     * Long.MAX_VALUE until the first task reports its start; after that it holds the smallest
     * start timestamp seen.
     */
    private long threadPoolStartTime = Long.MAX_VALUE;
    
    /**
     * Running sum of run times, added onto its starting value of -1.
     */
    private long totalExecuteTime = -1;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        // Equality covers taskExecuteTime, totalResumeTime, maxExecuteTime and minExecuteTime, the
        // same four fields hashCode uses; threadPoolStartTime and totalExecuteTime take no part.
        AsyncTaskDataRecord other = (AsyncTaskDataRecord) o;
        if (taskExecuteTime != other.taskExecuteTime) {
            return false;
        }
        if (totalResumeTime != other.totalResumeTime) {
            return false;
        }
        if (maxExecuteTime != other.maxExecuteTime) {
            return false;
        }
        if (minExecuteTime != other.minExecuteTime) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The (int) cast keeps only the low 32 bits of each long, so values that differ only in
        // their high bits hash alike; equal records still hash equally.
        result = prime * result + (int) (taskExecuteTime);
        result = prime * result + (int) (totalResumeTime);
        result = prime * result + (int) (maxExecuteTime);
        result = prime * result + (int) (minExecuteTime);
        return result;
    }

    @Override
    public String toString() {
        // Prints the four fields that equals compares, in the order taskExecuteTime,
        // totalResumeTime, maxExecuteTime, minExecuteTime, each with an ms suffix.
        return "AsynTaskRecord Information [" + "MaxThreadNum="
                + taskExecuteTime + "ms, TotalExecuteTime=" + totalResumeTime
                + "ms, MaxExecuteTime=" + maxExecuteTime
                + "ms, MinExecuteTime=" + minExecuteTime + "]";
    }

    /**
     * @return the maxExecuteTime
     */
    public long getMaxExecuteTime() {
        return maxExecuteTime;
    }

    /**
     * @return the minExecuteTime
     */
    public long getMinExecuteTime() {
        return minExecuteTime;
    }

    /**
     * @return the taskExecuteTime
     */
    public long getTaskExecuteTime() {
        return taskExecuteTime;
    }

    /**
     * @return the threadPoolStartTime
     */
    public long getThreadPoolStartTime() {
        return threadPoolStartTime;
    }

    /**
     * @return the totalExecuteTime
     */
    public long getTotalExecuteTime() {
        return totalExecuteTime;
    }

    /**
     * @return the totalResumeTime
     */
    public long getTotalResumeTime() {
        return totalResumeTime;
    }

    /**
     * @param maxExecuteTime
     *            the maxExecuteTime to set
     */
    public void setMaxExecuteTime(long maxExecuteTime) {
        this.maxExecuteTime = maxExecuteTime;
    }

    /**
     * @param minExecuteTime
     *            the minExecuteTime to set
     */
    public void setMinExecuteTime(long minExecuteTime) {
        this.minExecuteTime = minExecuteTime;
    }

    /**
     * @param taskExecuteTime
     *            the taskExecuteTime to set
     */
    public void setTaskExecuteTime(long taskExecuteTime) {
        this.taskExecuteTime = taskExecuteTime;
    }

    /**
     * @param threadPoolStartTime
     *            the threadPoolStartTime to set
     */
    public void setThreadPoolStartTime(long threadPoolStartTime) {
        this.threadPoolStartTime = threadPoolStartTime;
    }

    /**
     * @param totalExecuteTime
     *            the totalExecuteTime to set
     */
    public void setTotalExecuteTime(long totalExecuteTime) {
        this.totalExecuteTime = totalExecuteTime;
    }

    /**
     * @param totalResumeTime
     *            the totalResumeTime to set
     */
    public void setTotalResumeTime(long totalResumeTime) {
        this.totalResumeTime = totalResumeTime;
    }
}
