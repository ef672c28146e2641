/*
 * Routes submitted work onto three ThreadPoolExecutors that the constructor builds. Work typed
 * AdTaskConfig.ThreadPoolType.DOWNLOAD_IO goes to downloadExecutor, other immediate work goes to
 * normalExecutor, and cachedExecutor backs the network and serial executors. Plain Runnables are
 * wrapped in PriorityRunnable2 before they are queued, and each pool's queue is ordered by
 * PRIORITY_COMPARATOR. Delayed work waits as a message on a Handler bound to the shared
 * SCHEDULE_HANDLER_THREAD and is handed to normalExecutor when the delay ends. When a pool rejects
 * a task, GrowingRejectionHandler raises that pool's maximum size by one and resubmits the task.
 */
package com.sina.weibo.ad;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager2 implements TaskExecutor {
    public static final int SINGLE_POOL_SIZE = 1;
    public final static int QUEUE_CAPACITY = 5;
    /**
     * Pool sizes follow the CPU count: with 4 processors, the core size is 5 and the maximum is 9.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * A priority queue hands out the smallest element first, so a lower getPriority() runs
     * earlier. On a tie, the shorter getTimeout() goes first: priorities 1 and 3 give -2, so the
     * left task leads.
     */
    public static final Comparator<Runnable> PRIORITY_COMPARATOR = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable l, Runnable r) {
            if (l instanceof AdConfigProvider && r instanceof AdConfigProvider) {
                final AdConfigProvider lhs = (AdConfigProvider) l;
                final AdConfigProvider rhs = (AdConfigProvider) r;
                int result = lhs.getPriority() - rhs.getPriority();
                if (result == 0) {
                    return (int) (lhs.getTimeout() - rhs.getTimeout());
                }
                return result;
            } else {
                return 0;
            }
        }
    };
    /**
     * This handler thread is static, so every instance shares it; postDelayed needs it started to
     * obtain a Looper.
     */
    public static HandlerThread SCHEDULE_HANDLER_THREAD = new HandlerThread("schedule handler");
    public ThreadPoolExecutor cachedExecutor = null;
    public ThreadPoolExecutor normalExecutor = null;
    public ThreadPoolExecutor downloadExecutor = null;
    public Long threshold = 100000L;
    /**
     * Guards delayedTasks, which the terminated() hooks of all three pools clear.
     */
    public final Object lock = new Object();

    public Map<Runnable, Long> delayedTasks = new HashMap<>();

    public Long sequence = 0L;

    public ThreadPoolManager2() {
        if (normalExecutor == null) {
            // PriorityBlockingQueue takes QUEUE_CAPACITY only as its initial size and grows as
            // needed. Offers therefore succeed, and the pool keeps to CORE_POOL_SIZE threads
            // rather than growing toward MAX_POOL_SIZE.
            normalExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1,
                    TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(QUEUE_CAPACITY,
                            PRIORITY_COMPARATOR),
                    new GrowingRejectionHandler()) {
                @Override
                public void beforeExecute(Thread thread, Runnable runnable) {
                    super.beforeExecute(thread, runnable);
                }

                @Override
                public void afterExecute(Runnable runnable, Throwable throwable) {
                    super.afterExecute(runnable, throwable);
                }

                @Override
                public void terminated() {
                    super.terminated();
                    // terminated() runs once the pool has fully shut down, so this clear happens
                    // after the last worker has exited.
                    synchronized (lock) {
                        delayedTasks.clear();
                    }
                }
            };
        }

        // Only the first construction starts the thread; a second start() on a started thread
        // would throw IllegalThreadStateException.
        if (SCHEDULE_HANDLER_THREAD.getState() == Thread.State.NEW) {
            SCHEDULE_HANDLER_THREAD.start();
        }

        if (cachedExecutor == null) {
            // cachedExecutor allows a maximum of (Integer.MAX_VALUE - 1) / 2 threads, and its
            // queue is a BoundedPriorityQueue ordered by the same comparator.
            cachedExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, (Integer.MAX_VALUE - 1) / 2, 1, TimeUnit.SECONDS,
                    new BoundedPriorityQueue<Runnable>(QUEUE_CAPACITY, PRIORITY_COMPARATOR),
                    new GrowingRejectionHandler()) {
                @Override
                public void beforeExecute(Thread thread, Runnable runnable) {
                    super.beforeExecute(thread, runnable);
                }

                @Override
                public void afterExecute(Runnable runnable, Throwable throwable) {
                    super.afterExecute(runnable, throwable);
                }

                @Override
                public void terminated() {
                    super.terminated();
                    synchronized (lock) {
                        delayedTasks.clear();
                    }
                }
            };
        }

        if (downloadExecutor == null) {
            // downloadExecutor keeps a single core thread, so download tasks queued in its
            // growable priority queue run one at a time in comparator order.
            downloadExecutor = new ThreadPoolExecutor(SINGLE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(QUEUE_CAPACITY, PRIORITY_COMPARATOR),
                    new GrowingRejectionHandler()) {
                @Override
                public void beforeExecute(Thread thread, Runnable runnable) {
                    super.beforeExecute(thread, runnable);
                }

                @Override
                public void afterExecute(Runnable runnable, Throwable throwable) {
                    super.afterExecute(runnable, throwable);
                }

                @Override
                public void terminated() {
                    super.terminated();
                    synchronized (lock) {
                        delayedTasks.clear();
                    }
                }
            };
        }
    }

    private void checkIdle() {
    }

    @Override
    public void execute(Runnable runnable) {
        // Wraps the Runnable in PriorityRunnable2 before routing it to normalExecutor through
        // submitTask.
        submitTask(new PriorityRunnable2(runnable));
    }

    @Override
    public void submitTask(PriorityRunnable2 task) {
        normalExecutor.execute(task);
        checkIdle();
    }

    @Override
    public void submitTaskWithType(PriorityRunnable2 task, AdTaskConfig.ThreadPoolType threadPoolType) {
        // Only DOWNLOAD_IO selects a separate pool; every other type, including null, goes to
        // normalExecutor.
        if (threadPoolType == AdTaskConfig.ThreadPoolType.DOWNLOAD_IO) {
            downloadExecutor.execute(task);
        } else {
            submitTask(task);
        }
    }

    @Override
    public void submitNamedTask(PriorityRunnable2 task, AdTaskConfig.ThreadPoolType threadPoolType, String name) {
        // The name argument does not affect routing, which matches submitTaskWithType.
        if (threadPoolType == AdTaskConfig.ThreadPoolType.DOWNLOAD_IO) {
            downloadExecutor.execute(task);
        } else {
            submitTask(task);
        }
    }

    @Override
    public void submitWeiboTask(ExtendedAsyncTask2 task) {
        // The task itself decides how it uses the given executor; this manager only chooses
        // normalExecutor.
        task.executeOn(normalExecutor);
        checkIdle();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void submitWeiboTaskWithType(ExtendedAsyncTask2 task, AdTaskConfig.ThreadPoolType threadPoolType) {
        if (threadPoolType == AdTaskConfig.ThreadPoolType.DOWNLOAD_IO) {
            task.executeOn(downloadExecutor);
        } else {
            submitWeiboTask(task);
        }
    }

    @Override
    public void submitNamedWeiboTask(ExtendedAsyncTask2 task, AdTaskConfig.ThreadPoolType threadPoolType, String name) {
        if (threadPoolType == AdTaskConfig.ThreadPoolType.DOWNLOAD_IO) {
            task.executeOn(downloadExecutor);
        } else {
            submitWeiboTask(task);
        }
    }

    @Override
    public void scheduleTask(PriorityRunnable2 task, long delay, TimeUnit timeUnit, AdTaskConfig.ThreadPoolType threadPoolType, String name) {
        // The delayed path ignores threadPoolType and name, so a DOWNLOAD_IO task scheduled here
        // still runs on normalExecutor.
        postDelayed(task, delay, timeUnit);
    }

    @Override
    public void scheduleWeiboTask(ExtendedAsyncTask2 task, long delay, TimeUnit timeUnit, AdTaskConfig.ThreadPoolType threadPoolType, String name) {
        // Passes this manager to the task together with the delay, so the task decides how to
        // schedule itself through it.
        task.executeOn(delay, timeUnit, this);
    }

    @Override
    public void scheduleRepeatingTask(PriorityRunnable2 task, long delay, long period, TimeUnit timeUnit, AdTaskConfig.ThreadPoolType threadPoolType, String name) {
    }

    @Override
    public void postRunnable(Runnable runnable, AdTaskConfig.ThreadPoolType threadPoolType) {
        if (threadPoolType == AdTaskConfig.ThreadPoolType.DOWNLOAD_IO) {
            // Download work is wrapped here because downloadExecutor.execute is called directly
            // instead of through execute().
            PriorityRunnable2 task = new PriorityRunnable2(runnable);
            downloadExecutor.execute(task);
        } else {
            execute(runnable);
        }
    }

    @Override
    public void postNamedRunnable(Runnable r, AdTaskConfig.ThreadPoolType threadPoolType, String name) {
        if (threadPoolType == AdTaskConfig.ThreadPoolType.DOWNLOAD_IO) {
            PriorityRunnable2 task = new PriorityRunnable2(r);
            downloadExecutor.execute(task);
        } else {
            execute(r);
        }
    }

    @Override
    public void scheduleRunnable(Runnable runnable, long delay, TimeUnit timeUnit, AdTaskConfig.ThreadPoolType threadPoolType, String name) {
        // Unlike scheduleTask, this path receives a plain Runnable, so it wraps it in
        // PriorityRunnable2 before delaying it.
        final Runnable taskWrapper = new PriorityRunnable2(runnable);
        postDelayed(taskWrapper, delay, timeUnit);
    }

    @Override
    public void scheduleRunnableRepeating(Runnable runnable, long delay, long period, TimeUnit timeUnit, AdTaskConfig.ThreadPoolType threadPoolType, String name) {
    }

    @Override
    public boolean isIdle() {
        return false;
    }

    @Override
    public boolean cancelTask(AdTaskConfig.ThreadPoolType threadPoolType) {
        return false;
    }

    @Override
    public boolean cancelNamedTask(AdTaskConfig.ThreadPoolType threadPoolType, String name) {
        return false;
    }

    @Override
    public boolean removeTask(AdTaskConfig.ThreadPoolType threadPoolType) {
        return false;
    }

    @Override
    public boolean hasExecutor(String name) {
        return false;
    }

    @Override
    public boolean isExecutorActive(String name) {
        return false;
    }

    @Override
    public boolean isTaskRunning(AdTaskConfig.ThreadPoolType threadPoolType) {
        return false;
    }

    @Override
    public boolean isNamedTaskRunning(AdTaskConfig.ThreadPoolType threadPoolType, String name) {
        return false;
    }

    @Override
    public boolean isTaskQueued(AdTaskConfig.ThreadPoolType threadPoolType) {
        return false;
    }

    @Override
    public boolean isNamedTaskQueued(AdTaskConfig.ThreadPoolType threadPoolType, String name) {
        return false;
    }

    @Override
    public ThreadPoolExecutor getNetworkExecutor(String name) {
        // Returns the same shared cachedExecutor for any name.
        return cachedExecutor;
    }

    @Override
    public ThreadPoolExecutor getSerialExecutor(String name) {
        // Each call returns a new pool from getCallbackExecutor, so callers that want ordering
        // across calls must keep the executor they got.
        return getCallbackExecutor(name);
    }

    @Override
    public ThreadPoolExecutor getCallbackExecutor(String name) {
        // Builds a new pool on every call: one thread and an unbounded FIFO queue, so tasks run
        // strictly in submission order. Its threads are named through
        // ThreadUtils.newThreadFactory(name).
        final ThreadPoolExecutor serialExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>(),
                ThreadUtils.newThreadFactory(name));
        // With the core thread allowed to time out, an idle pool drops its thread after one second
        // and starts a new one on the next task.
        serialExecutor.allowCoreThreadTimeOut(true);
        return serialExecutor;
    }

    @Override
    public ScheduledThreadPoolExecutor getScheduledExecutor(String name) {
        final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(SINGLE_POOL_SIZE,
                ThreadUtils.newThreadFactory(name));
        // allowCoreThreadTimeOut(true) throws IllegalArgumentException unless the keep-alive time
        // is positive, so the keep-alive must be set first.
        scheduledThreadPoolExecutor.setKeepAliveTime(1, TimeUnit.SECONDS);
        scheduledThreadPoolExecutor.allowCoreThreadTimeOut(true);
        return scheduledThreadPoolExecutor;
    }

    public Executor newSerialExecutor(String name) {
        // Serializes tasks onto the shared cachedExecutor; each SerialExecutor keeps its own
        // order, independent of other SerialExecutors.
        return new SerialExecutor(getNetworkExecutor(name));
    }

    public void postDelayed(final Runnable r, long delay, TimeUnit timeUnit) {
        // A new Handler is created for each call, all bound to the shared schedule thread's
        // Looper, so every delayed task is timed on that one thread.
        Handler handler = new Handler(SCHEDULE_HANDLER_THREAD.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // At delivery time the task only moves to normalExecutor, so slow work does not
                // block the schedule thread.
                normalExecutor.execute(r);
                super.handleMessage(msg);
            }
        };
        // The delay is converted to milliseconds: a delay of 2 with TimeUnit.SECONDS posts the
        // message 2000 ms ahead.
        handler.sendEmptyMessageDelayed(0, timeUnit.toMillis(delay));
    }

    /**
     * Runs the tasks given to it one after another on a backing pool, keeping at most one of them
     * there at a time. tasks holds the waiting work, and active is the wrapper currently handed
     * off, or null when the executor is idle.
     */
    public static class SerialExecutor implements Executor {
        public final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        public final ThreadPoolExecutor executor;
        public Runnable active;

        public SerialExecutor(ThreadPoolExecutor executor) {
            this.executor = executor;
        }

        @Override
        public synchronized void execute(final Runnable task) {
            // The finally block chains to the next task after this one ends, even when the task
            // throws, so the queue never stalls.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Only an idle executor starts work here; otherwise the running wrapper's finally
            // block will pick up this task.
            if (active == null) {
                scheduleNext();
            }
        }

        public synchronized void scheduleNext() {
            // Clears active when the queue is empty, which lets the next execute() start
            // immediately.
            if ((active = tasks.poll()) != null) {
                executor.execute(active);
            }
        }
    }

    public static class GrowingRejectionHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // When the executor is null or shut down, nothing is retried and the rejected task is
            // dropped without an error.
            if (executor != null && !executor.isShutdown()) {
                // Each rejection raises the maximum by one and resubmits, so under repeated
                // pressure the pool's thread limit keeps growing.
                executor.setMaximumPoolSize(executor.getMaximumPoolSize() + 1);
                executor.execute(r);
            }
        }
    }

    private String describeTask(Runnable task) {
        if (task == null) {
            return "null";
        }

        String taskClassName = task.getClass().getName();

        if (task instanceof PriorityRunnable2) {
            Runnable run = ((PriorityRunnable2) task).getRunnable();
            if (run != null) {
                taskClassName = run.getClass().getName();
            }
        } else if (task instanceof PrioritizedFutureTask) {
            taskClassName = ((PrioritizedFutureTask) task).getClassName();
        }

        return taskClassName;
    }
}
