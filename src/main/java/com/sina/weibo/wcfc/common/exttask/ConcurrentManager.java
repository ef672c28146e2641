/*
 * Process-wide entry point that keeps one ExtendedThreadPoolExecutor per Business type and routes
 * async tasks, plain runnables and delayed or repeating jobs to it. Every submission goes through
 * initThreadPool, which returns the pool of the requested type or builds one through
 * ThreadPoolFactory and appends it to a shared list. A read/write lock guards that list: reads for
 * shutting pools down and printing them, writes for lookup and insertion. Plain Runnables are
 * wrapped in PriorityRunnable before they reach a pool. Pool tags passed to execute, schedule,
 * pause, resume and remove are ignored, and the pause and resume calls return false without
 * touching any pool.
 */
package com.sina.weibo.wcfc.common.exttask;

import android.os.Process;

import com.sina.weibo.wcfc.common.exttask.AsyncUtils.Business;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ConcurrentManager {
    /**
     * Volatile, so the double-checked creation in getInsance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile ConcurrentManager instance = null;
    /**
     * initThreadPool searches and appends while holding the write lock, so two callers that find
     * the list present do not both add a pool of the same type; clearAllThreadPool sets the list
     * to null and addThreadPool recreates it.
     */
    private ArrayList<ExtendedThreadPoolExecutor> mThreadPoolList;
    /**
     * The write lock of a ReentrantReadWriteLock can be taken again by the thread that holds it;
     * initThreadPool relies on this when it calls addThreadPool while already locked.
     */
    private ReadWriteLock readWriteLock;
    private boolean isLowMemoryMode = false;
    private Lock readLock;
    private Lock writeLock;

    private static class SingleThreadFactory implements ThreadFactory {

        /**
         * Shared by all factories, so each new factory gets the next pool number in its thread
         * names.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private int threadPriority;

        /**
         * Uses Android's background thread priority when none is given.
         */
        SingleThreadFactory(String poolTag) {
            this(poolTag, Process.THREAD_PRIORITY_BACKGROUND);
        }

        SingleThreadFactory(String poolTag, int priority) {
            threadPriority = priority;
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's thread group when one is installed, otherwise
            // the creating thread's group.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread()
                    .getThreadGroup();
            // For example, the first factory built with tag "feed" names its threads
            // singlepool-feed-1-thread-1, singlepool-feed-1-thread-2 and so on.
            namePrefix = "singlepool-" + poolTag + "-"
                    + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement()) {

                @Override
                public void run() {
                    // The Android priority is set inside run because Process.setThreadPriority
                    // applies to the calling thread, which is the new thread only once it runs.
                    Process.setThreadPriority(threadPriority);
                    super.run();
                }
            };
            // A new Thread inherits daemon state and Java priority from its creator, so both are
            // reset here to keep pool threads non-daemon at normal Java priority; this is separate
            // from the Android priority set in run.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }

    }

    /**
     * Static variant: a one-thread scheduled executor whose thread may end after timeout seconds
     * idle.
     */
    public static ScheduledThreadPoolExecutor createScheduledSingleThreadExecutor(
            int timeout) {
        ScheduledThreadPoolExecutor ex = new ScheduledThreadPoolExecutor(1);
        ex.setKeepAliveTime(timeout, TimeUnit.SECONDS);
        Reflection reflect = new Reflection();
        try {
            // allowCoreThreadTimeOut(true) is invoked through the Reflection helper. The library
            // rejects it when keep-alive is zero, so timeout must be positive. Any failure is only
            // printed, and the executor is still returned with a core thread that does not time
            // out.
            reflect.invokeMethod(ex, "allowCoreThreadTimeOut",
                    new Class[] { boolean.class }, new Object[] { true });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ex;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static ThreadPoolExecutor createSingleThreadExecutor(int timeout) {
        // Core and maximum are both 1 over an unbounded LinkedBlockingQueue, so tasks run one at a
        // time in submission order.
        ThreadPoolExecutor ex = new ThreadPoolExecutor(1, 1, timeout,
                TimeUnit.SECONDS, new LinkedBlockingQueue());
        Reflection reflect = new Reflection();
        try {
            reflect.invokeMethod(ex, "allowCoreThreadTimeOut",
                    new Class[] { boolean.class }, new Object[] { true });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ex;
    }

    public ScheduledThreadPoolExecutor createScheduledSingleThreadExecutor(String poolTag) {
        // Unlike the static variants, the keep-alive is fixed at 1 second and
        // allowCoreThreadTimeOut is called directly; threads come from a SingleThreadFactory named
        // after poolTag.
        ScheduledThreadPoolExecutor ex = new ScheduledThreadPoolExecutor(1, new SingleThreadFactory(poolTag));
        ex.setKeepAliveTime(1L, TimeUnit.SECONDS);
        ex.allowCoreThreadTimeOut(true);
        return ex;
    }

    public static ConcurrentManager getInsance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the second check inside the lock stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (ConcurrentManager.class) {
                if (instance == null)
                    instance = new ConcurrentManager();
            }
        }

        return instance;
    }

    private ConcurrentManager() {
        mThreadPoolList = new ArrayList<ExtendedThreadPoolExecutor>();
        readWriteLock = new ReentrantReadWriteLock();
        readLock = readWriteLock.readLock();
        writeLock = readWriteLock.writeLock();
        // A HIGH_IO pool exists from construction, so the default execute calls find it without
        // building one.
        addThreadPool(Business.HIGH_IO);
    }

    /**
     * Always returns false without pausing anything; pauseThreadPool(String) passes this result
     * on.
     */
    public boolean pauseAllThreadPool() {
        return false;
    }

    /**
     * Always returns false; resumeThreadPool(String) passes this result on.
     */
    public boolean resumeAllThreadPool() {
        return false;
    }


    /**
     * Only adding the pool to the list is guarded here; a caller may already hold the write lock.
     */
    private ExtendedThreadPoolExecutor addThreadPool(Business type) {
        // The pool is built before the lock is taken, so only the change to the list happens under
        // the write lock.
        ExtendedThreadPoolExecutor mThreadPool = ThreadPoolFactory.getInstance().createThreadPollInstance(type);
        try {
            writeLock.lock();
            // Rebuilds the list after clearAllThreadPool has set it to null.
            if (mThreadPoolList == null)
                mThreadPoolList = new ArrayList<ExtendedThreadPoolExecutor>();
            mThreadPoolList.add(mThreadPool);
        } finally {
            writeLock.unlock();
        }
        return mThreadPool;
    }

    public void clearAllThreadPool() {
        if (mThreadPoolList != null) {
            try {
                readLock.lock();
                // shutdownNow interrupts running workers and drops queued tasks without waiting
                // for them to finish.
                for (ExtendedThreadPoolExecutor thread : mThreadPoolList) {
                    thread.shutdownNow();
                }
            } finally {
                readLock.unlock();
            }
        }
        // Quitting the shared HandlerThread discards the pending delayed and repeating jobs of
        // every pool.
        ExtendedThreadPoolExecutor.scheduleHandlerThread.quit();
        // With the list null, the next initThreadPool call goes straight to addThreadPool, which
        // starts a fresh list.
        mThreadPoolList = null;
    }

    public void debugAllThreadInfo() {
        if (mThreadPoolList != null) {
            try {
                readLock.lock();
                for (ExtendedThreadPoolExecutor thread : mThreadPoolList) {
                    thread.printState();
                }
            } finally {
                readLock.unlock();
            }
        }
    }

    /**
     * Runs the task on the HIGH_IO pool.
     */
    public void execute(ExtendedAsyncTask task) {
        task.execute(initThreadPool(Business.HIGH_IO));
    }

    public void execute(ExtendedAsyncTask task, AsyncUtils.Business type) {
        // The pool of the requested type is created on first use and handed to the task's own
        // execute.
        task.execute(initThreadPool(type));
    }

    /**
     * The pool tag is ignored.
     */
    @Deprecated
    public void execute(ExtendedAsyncTask task, AsyncUtils.Business type, String poolTag) {
        execute(task, type);
    }

    public void execute(Runnable runnable) {
        // Wrapping gives the runnable normal priority (5), so the pool's PriorityBlockingQueue can
        // compare it with other entries; a bare Runnable is not Comparable and could not be
        // ordered there.
        PriorityRunnable priorityRunnable = new PriorityRunnable(runnable);
        execute(priorityRunnable);
    }

    public void execute(Runnable runnable, AsyncUtils.Business type) {
        PriorityRunnable priorityRunnable = new PriorityRunnable(runnable);
        execute(priorityRunnable, type);
    }

    /**
     * The pool tag is ignored.
     */
    @Deprecated
    public void execute(Runnable runnable, AsyncUtils.Business type, String poolTag) {
        execute(runnable, type);
    }

    public void execute(PriorityRunnable runnable) {
        ExtendedThreadPoolExecutor ex = initThreadPool(Business.HIGH_IO);
        // When all core threads are busy, the runnable waits in the priority queue, where lower
        // mPriority values are taken first.
        ex.execute(runnable);
    }

    public void execute(PriorityRunnable runnable, Business type) {
        ExtendedThreadPoolExecutor ex = initThreadPool(type);
        ex.execute(runnable);
    }

    /**
     * The pool tag is ignored.
     */
    @Deprecated
    public void execute(PriorityRunnable runnable, AsyncUtils.Business type, String poolTag) {
        execute(runnable, type);
    }

    /**
     * poolTag is ignored; the runnable is wrapped at normal priority before it is scheduled.
     */
    public void schedule(Runnable runnable, long delay, TimeUnit unit, Business type, String poolTag) {
        PriorityRunnable priorityRunnable = new PriorityRunnable(runnable);
        schedule(priorityRunnable, delay, unit, type, poolTag);
    }

    public void schedule(PriorityRunnable runnable, long delay, TimeUnit unit, Business type, String poolTag) {
        ExtendedThreadPoolExecutor ex = initThreadPool(type);
        // The delay is timed on the shared schedule handler thread; when it expires, the runnable
        // is submitted to the pool and may still wait in its queue.
        ex.schedule(runnable, delay, unit);
    }

    public void schedule(ExtendedAsyncTask task, long delay, TimeUnit unit, Business type, String poolTag) {
        ExtendedThreadPoolExecutor ex = initThreadPool(type);
        task.schedule(delay, unit, ex);
    }

    public void scheduleAtFixedRate(PriorityRunnable runnable, long initialDelay, long period, TimeUnit unit, Business type, String poolTag) {
        ExtendedThreadPoolExecutor ex = initThreadPool(type);
        // Repeats every period after initialDelay until the handler thread is quit; neither
        // scheduleAtFixedRate method returns a handle to stop a single job.
        ex.scheduleAtFixedRate(runnable, initialDelay, period, unit);
    }

    public void scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit, Business type, String poolTag) {
        PriorityRunnable priorityRunnable = new PriorityRunnable(runnable);
        scheduleAtFixedRate(priorityRunnable, initialDelay, period, unit, type, poolTag);
    }

    public boolean pauseThreadPool(Business type, String poolTag) {
        return pauseThreadPool(type);
    }

    /**
     * Pausing a single pool is not supported; always returns false.
     */
    public boolean pauseThreadPool(Business type) {
        if (type == null)
            type = Business.HIGH_IO;
        return false;
    }

    public boolean pauseThreadPool(String poolTag) {
        return pauseAllThreadPool();
    }

    public boolean resumeThreadPool(Business type, String poolTag) {
        return resumeThreadPool(type);
    }

    /**
     * Resuming a single pool is not supported; always returns false.
     */
    public boolean resumeThreadPool(Business type) {
        if (type == null)
            type = Business.HIGH_IO;
        return false;
    }

    public boolean resumeThreadPool(String poolTag) {
        return resumeAllThreadPool();
    }

    public ExtendedThreadPoolExecutor initThreadPool(Business type) {
        // A null type selects HIGH_IO, the same default the factory and the other pool methods
        // use.
        if (type == null)
            type = Business.HIGH_IO;

        if (mThreadPoolList != null) {
            try {
                // The write lock is held across search and add, so a miss and its insertion happen
                // as one step; addThreadPool's own lock call just re-enters it.
                writeLock.lock();
                for (ExtendedThreadPoolExecutor t : mThreadPoolList) {
                    // Pools are matched by Business type only, and the first match in list order
                    // is returned.
                    if (t.getmThreadPoolType().equals(type)) {
                        return t;
                    }
                }
                return addThreadPool(type);
            } finally {
                writeLock.unlock();
            }
        }
        // Reached only after the list has been cleared; addThreadPool recreates it.
        return addThreadPool(type);
    }

    public boolean removeThreadPool(Business type, String poolTag) {
        return removeThreadPool(type);
    }

    /**
     * Shuts down and removes the pool of the given type.
     */
    public boolean removeThreadPool(Business type) {
        if (type == null)
            type = Business.HIGH_IO;
        ExtendedThreadPoolExecutor ex = null;

        if (mThreadPoolList != null) {
            try {
                // The pool is found and shut down under the read lock. Removing it needs the write
                // lock, which cannot be taken while this thread still holds the read lock, so the
                // two steps are separate.
                readLock.lock();
                for (ExtendedThreadPoolExecutor t : mThreadPoolList) {
                    if (t.getmThreadPoolType().equals(type)) {
                        ex = t;
                        break;
                    }
                }
                if(ex != null){
                    ex.shutdownNow();
                }else{
                    // Returning inside try still runs the finally block that releases the read
                    // lock.
                    return false;
                }
            } finally {
                readLock.unlock();
            }

            try {
                writeLock.lock();
                // Removes the same instance found and shut down above.
                mThreadPoolList.remove(ex);
            } finally {
                writeLock.unlock();
            }
            return true;
        }
        // Also false when the list has been cleared.
        return false;
    }

}
