/*
 * Declares an executor contract for submitting, delaying, repeating, posting, querying and
 * cancelling work in three forms: PriorityRunnable2, ExtendedAsyncTask2 and plain Runnable. Many
 * methods take an AdTaskConfig.ThreadPoolType, some also a pool name string. Several getters
 * return a ThreadPoolExecutor or ScheduledThreadPoolExecutor for a given string.
 */
package com.sina.weibo.ad;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public interface TaskExecutor {

    /**
     * The initial delay and period share one TimeUnit. scheduleRunnableRepeating takes the same
     * arguments for a plain Runnable.
     */
    void scheduleRepeatingTask(PriorityRunnable2 runnable, long initialDelay, long period, TimeUnit unit, AdTaskConfig.ThreadPoolType poolType, String poolName);
    
    /**
     * A one-shot delayed form. scheduleWeiboTask and scheduleRunnable take the same arguments for
     * the other two task forms.
     */
    void scheduleTask(PriorityRunnable2 runnable, long delay, TimeUnit unit, AdTaskConfig.ThreadPoolType poolType, String poolName);
    
    void submitTaskWithType(PriorityRunnable2 runnable, AdTaskConfig.ThreadPoolType poolType);
    void submitNamedTask(PriorityRunnable2 runnable, AdTaskConfig.ThreadPoolType poolType, String poolName);
    /**
     * The only ExtendedAsyncTask2 method here that takes neither a pool type nor a pool name.
     */
    void submitWeiboTask(ExtendedAsyncTask2 task);
    void scheduleWeiboTask(ExtendedAsyncTask2 task, long delay, TimeUnit unit, AdTaskConfig.ThreadPoolType poolType, String poolName);
    void submitWeiboTaskWithType(ExtendedAsyncTask2 task, AdTaskConfig.ThreadPoolType poolType);
    void submitNamedWeiboTask(ExtendedAsyncTask2 task, AdTaskConfig.ThreadPoolType poolType, String poolName);
    void scheduleRunnableRepeating(Runnable runnable, long initialDelay, long period, TimeUnit unit, AdTaskConfig.ThreadPoolType poolType, String poolName);
    void scheduleRunnable(Runnable runnable, long delay, TimeUnit unit, AdTaskConfig.ThreadPoolType poolType, String poolName);
    boolean isStarted();
    boolean isTaskQueued(AdTaskConfig.ThreadPoolType poolType);
    boolean isNamedTaskQueued(AdTaskConfig.ThreadPoolType poolType, String poolName);
    boolean hasExecutor(String poolName);
    ThreadPoolExecutor getSerialExecutor(String poolName);
    boolean isIdle();
    boolean cancelTask(AdTaskConfig.ThreadPoolType poolType);
    boolean cancelNamedTask(AdTaskConfig.ThreadPoolType poolType, String poolName);
    boolean isTaskRunning(AdTaskConfig.ThreadPoolType poolType);
    boolean isNamedTaskRunning(AdTaskConfig.ThreadPoolType poolType, String poolName);
    boolean isExecutorActive(String poolName);
    
    ThreadPoolExecutor getNetworkExecutor(String poolName);

    
    boolean removeTask(AdTaskConfig.ThreadPoolType poolType);
    ScheduledThreadPoolExecutor getScheduledExecutor(String value);
    /**
     * Matches the signature of java.util.concurrent.Executor.execute and takes no pool type or
     * name.
     */
    void execute(Runnable r);

    ThreadPoolExecutor getCallbackExecutor(String poolName);

    void submitTask(PriorityRunnable2 runnable);

    void postRunnable(Runnable runnable, AdTaskConfig.ThreadPoolType poolType);
    void postNamedRunnable(Runnable runnable, AdTaskConfig.ThreadPoolType poolType, String poolName);
    
}
