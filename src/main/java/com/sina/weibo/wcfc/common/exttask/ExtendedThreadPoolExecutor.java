/*
 * Thread pool that tags itself with a Business type, names its threads after that type and holds
 * tasks at a pause lock before they run. It also collects run-time figures in an
 * AsyncTaskDataRecord. Delayed and repeating jobs do not wait on the pool's threads: they are
 * timed by messages on one HandlerThread shared by all pools, and each due message submits the
 * command through execute. ConcurrentManager finds pools by getmThreadPoolType and quits the
 * shared handler thread in clearAllThreadPool.
 */
package com.sina.weibo.wcfc.common.exttask;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sina.weibo.wcfc.common.exttask.AsyncUtils.Business;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class ExtendedThreadPoolExecutor extends ThreadPoolExecutor {

    private static final String LOG_TAG = "ThreadAsyncTask";
    private PauseAndResumeLock cont;
    /**
     * Stays HIGH_IO for pools built with the constructor that takes no type, even though their
     * threads are named "other".
     */
    private AsyncUtils.Business mThreadPoolType = Business.HIGH_IO;
    private AsyncTaskDataRecord mPoolRecord = new AsyncTaskDataRecord();
    private final ThreadGroup mThreadGroup;
    private final ThreadFactory mThreadFactory;
    /**
     * Static like scheduleHandlerThread, so the handler thread is started once for all pools; a
     * HandlerThread can only be started once.
     */
    private static AtomicBoolean mScheduleStarted = new AtomicBoolean(false);

    public AsyncUtils.Business getmThreadPoolType() {
        return mThreadPoolType;
    }

    public ExtendedThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
            long keepAliveTime, TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue, Business type) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        mThreadPoolType = type;
        cont = new PauseAndResumeLock();
        // For example, a CPU pool puts its threads in group "Group # CPU" and names them CPU#1,
        // CPU#2 and so on; type must not be null here.
        mThreadGroup = new ThreadGroup("Group # " + type.name());
        mThreadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(mThreadGroup, r, mThreadPoolType.name()
                        + "#" + mCount.getAndIncrement());
            }
        };
        // Replaces the default factory set by the super constructor before any worker thread is
        // created.
        setThreadFactory(mThreadFactory);
    }

    public ExtendedThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
            long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        cont = new PauseAndResumeLock();
        mThreadGroup = new ThreadGroup("Group # " + "other");
        mThreadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(mThreadGroup, r, "other"
                        + mCount.getAndIncrement());
            }
        };
        setThreadFactory(mThreadFactory);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {

        // If the wait at the pause lock is interrupted, the exception is printed, the interrupt
        // status is restored and the task still runs.
        try {
            cont.checkIn();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        super.beforeExecute(t, r);
    }


    /**
     * Takes the millisecond timestamp at which a task started; synchronized so concurrent workers
     * do not interleave updates of the shared record. For example, a start of 1000 and a current
     * time of 1250 give a runTime of 250, which on the first call raises max and lowers min from
     * their initial values.
     */
    public synchronized void configAfterRunnable(long executeStartTime) {
        long runTime = 0L;
        // earliest start time seen by this pool
        if (executeStartTime < mPoolRecord.getThreadPoolStartTime())
            mPoolRecord.setThreadPoolStartTime(executeStartTime);

        runTime = System.currentTimeMillis() - executeStartTime;
        mPoolRecord.setTaskExecuteTime(runTime);

        if (runTime > mPoolRecord.getMaxExecuteTime())
            mPoolRecord.setMaxExecuteTime(runTime);

        if (runTime < mPoolRecord.getMinExecuteTime())
            mPoolRecord.setMinExecuteTime(runTime);

        // Elapsed time since the earliest recorded start, not a sum of run times.
        mPoolRecord.setTotalResumeTime(System.currentTimeMillis()
                - mPoolRecord.getThreadPoolStartTime());
        mPoolRecord.setTotalExecuteTime(mPoolRecord.getTotalExecuteTime()
                + runTime);
    }

    public boolean isPaused() {
        return cont.isPaused();
    }

    public void pauseExecutorService() {
        cont.pause();
    }

    protected synchronized void printState() {
    }

    public void resumeExecutorService() {
        cont.resume();
    }

    /**
     * Repeatedly hands the command to this pool through the shared schedule handler thread.
     */
    public void scheduleAtFixedRate(final Runnable command, final long initialDelay, final long period, final TimeUnit unit) {
        // The lock and compare-and-set let only the first scheduler start the thread; getLooper
        // below waits until the started thread has its looper.
        synchronized (scheduleHandlerThread) {
            if (mScheduleStarted.compareAndSet(false, true)) {
                scheduleHandlerThread.start();
            }
        }
        // A new Handler per job binds to the shared looper, so the timing for all pools runs on
        // that one thread.
        Handler handler = new Handler(scheduleHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!cont.isPaused()) {
                    ExtendedThreadPoolExecutor.this.execute(command);
                }
                super.handleMessage(msg);
                // The next round is posted period ms after this round, not after the task
                // finishes; rounds that fall while this pool is paused are skipped.
                sendEmptyMessageDelayed(0, unit.toMillis(period));
            }
        };
        // Only the first message is sent here; each later one is posted from handleMessage.
        handler.sendEmptyMessageDelayed(0, unit.toMillis(initialDelay));
    }

    /**
     * Hands the command to this pool after the delay through the shared schedule handler thread.
     */
    public void schedule(final Runnable command, final long delay, final TimeUnit unit) {
        synchronized (scheduleHandlerThread) {
            if (mScheduleStarted.compareAndSet(false, true)) {
                scheduleHandlerThread.start();
            }
        }
        Handler handler = new Handler(scheduleHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs once; no further message is posted.
                ExtendedThreadPoolExecutor.this.execute(command);
                super.handleMessage(msg);
            }
        };
        handler.sendEmptyMessageDelayed(0, unit.toMillis(delay));
    }

    public synchronized void initThreadPoolData() {
        // Replacing the record resets every figure to its initial value.
        mPoolRecord = new AsyncTaskDataRecord();
    }

    /**
     * Created when the class loads but started only by the first schedule or scheduleAtFixedRate
     * call.
     */
    public final static HandlerThread scheduleHandlerThread = new HandlerThread(
            "asyntask schedule handler");
}
