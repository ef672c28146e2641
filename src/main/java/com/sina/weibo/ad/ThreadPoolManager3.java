/*
 * A process-wide front for thread scheduling. Every method forwards to one ThreadPoolManager2
 * created with the facade. Tasks, runnables and priority runnables can be run at once, delayed,
 * repeated, queried, cancelled or removed by pool type and name, and named executors can be looked
 * up. The deprecated named variants drop their name argument and call the typed version.
 */
package com.sina.weibo.ad;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager3 {
    public static final String POOL_NAME = "ThreadPool";
    /**
     * Set once by the constructor and used by every forwarding method.
     */
    public ThreadPoolManager2 impl = null;

    public ThreadPoolManager3() {
this.impl = new ThreadPoolManager2();
    }

    /**
     * The JVM initializes this nested class once, on first access, so the shared instance is built
     * lazily without explicit locking.
     */
    public static class SingletonHolder {
        public static ThreadPoolManager3 instance = new ThreadPoolManager3();

        public static ThreadPoolManager3 getInstance() {
            return instance;
        }
    }

    public static ThreadPoolManager3 getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Hands the task to submitWeiboTask instead of calling the task's own executeOn.
     */
    public void execute(ExtendedAsyncTask2<?, ?, ?> task) {
impl.submitWeiboTask(task);
    }

    @Deprecated
    public void executeWithType(ExtendedAsyncTask2<?, ?, ?> task, AdTaskConfig.ThreadPoolType type) {
impl.submitWeiboTaskWithType(task, type);
    }

    /**
     * The name is ignored, so this behaves the same as executeWithType.
     */
    @Deprecated
    public void executeNamed(ExtendedAsyncTask2<?, ?, ?> task, AdTaskConfig.ThreadPoolType type, String name) {
impl.submitWeiboTaskWithType(task, type);
    }

    public void execute(Runnable runnable) {
impl.execute(runnable);
    }

    public void submitTask(PriorityRunnable2 priorityRunnable) {
impl.submitTask(priorityRunnable);
    }

    public void submitTaskWithType(PriorityRunnable2 priorityRunnable, AdTaskConfig.ThreadPoolType type) {
impl.submitTaskWithType(priorityRunnable, type);
    }

    @Deprecated
    public void submitNamedTask(PriorityRunnable2 priorityRunnable, AdTaskConfig.ThreadPoolType type, String name) {
impl.submitTaskWithType(priorityRunnable, type);
    }

    /**
     * Unlike the deprecated named methods, the scheduling methods pass the name on.
     */
    public void scheduleTask(PriorityRunnable2 priorityRunnable, long delayTime, TimeUnit timeUnit, AdTaskConfig.ThreadPoolType type, String name) {
impl.scheduleTask(priorityRunnable, delayTime, timeUnit, type, name);
    }

    public void scheduleWeiboTask(ExtendedAsyncTask2<?, ?, ?> weiboTask, long delayTime, TimeUnit timeUnit, AdTaskConfig.ThreadPoolType type, String name) {
impl.scheduleWeiboTask(weiboTask, delayTime, timeUnit, type, name);
    }

    public void scheduleRunnable(Runnable runnable, long delayTime, TimeUnit timeUnit, AdTaskConfig.ThreadPoolType type, String name) {
impl.scheduleRunnable(runnable, delayTime, timeUnit, type, name);
    }

    /**
     * Forwards to scheduleRunnableRepeating, whose name differs from this method's.
     */
    public void scheduleRepeatingRunnable(Runnable runnable, long initialDelay, long period, TimeUnit timeUnit, AdTaskConfig.ThreadPoolType type, String name) {
impl.scheduleRunnableRepeating(runnable, initialDelay, period, timeUnit, type, name);
    }

    public void scheduleRepeatingTask(PriorityRunnable2 priorityRunnable, long initialDelay, long period, TimeUnit timeUnit, AdTaskConfig.ThreadPoolType type, String name) {
impl.scheduleRepeatingTask(priorityRunnable, initialDelay, period, timeUnit, type, name);
    }

    public ThreadPoolExecutor getCallbackExecutor(String name) {
        return impl.getCallbackExecutor(name);
    }

    public Executor newSerialExecutor(String name) {
        return impl.newSerialExecutor(name);
    }

    public ThreadPoolExecutor getSerialExecutor(String name) {
        return impl.getSerialExecutor(name);
    }

    public ScheduledThreadPoolExecutor getScheduledExecutor(String name) {
        return impl.getScheduledExecutor(name);
    }

    /**
     * Returns the same executor as getScheduledExecutor, typed as its ThreadPoolExecutor
     * superclass.
     */
    public ThreadPoolExecutor getScheduledPool(String name) {
        return impl.getScheduledExecutor(name);
    }

    public void postRunnable(Runnable runnable, AdTaskConfig.ThreadPoolType type) {
impl.postRunnable(runnable, type);
    }

    /**
     * The name is ignored, so this matches postRunnable.
     */
    @Deprecated
    public void postNamedRunnable(Runnable runnable, AdTaskConfig.ThreadPoolType type, String name) {
impl.postRunnable(runnable, type);
    }

    public boolean isTaskRunning(AdTaskConfig.ThreadPoolType type) {
        return impl.isTaskRunning(type);
    }

    public boolean isTaskQueued(AdTaskConfig.ThreadPoolType type) {
        return impl.isTaskQueued(type);
    }

    public boolean isNamedTaskRunning(AdTaskConfig.ThreadPoolType type, String name) {
        return impl.isNamedTaskRunning(type, name);
    }

    public boolean isNamedTaskQueued(AdTaskConfig.ThreadPoolType type, String name) {
        return impl.isNamedTaskQueued(type, name);
    }

    public boolean cancelTask(AdTaskConfig.ThreadPoolType type) {
        return impl.cancelTask(type);
    }

    public boolean removeTask(AdTaskConfig.ThreadPoolType type) {
        return impl.removeTask(type);
    }

    public boolean cancelNamedTask(AdTaskConfig.ThreadPoolType type, String name) {
        return impl.cancelNamedTask(type, name);
    }

    public boolean isIdle() {
        return impl.isIdle();
    }

    public boolean isStarted() {
        return impl.isStarted();
    }

    public boolean hasExecutor(String name) {
        return impl.hasExecutor(name);
    }

    public boolean isExecutorActive(String name) {
        return impl.isExecutorActive(name);
    }
}
