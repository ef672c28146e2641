/*
 * Runs the player's background work on one shared cached pool, used both for plain runnables and
 * for AsyncTasks. It also hands out new single-thread executors. The same factory gives every
 * thread a numbered daemon name.
 */
package com.sina.weibo.player.utils;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The player's worker threads: one shared pool, and single threads on demand. */
public final class ThreadPoolManager {
    /**
     * One counter serves all factories, so thread numbers never repeat across names, e.g.
     * "WBPlayer-pool-1" and then "decoder-2".
     */
    private static final AtomicInteger sCount = new AtomicInteger();
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(named("WBPlayer-pool"));

    private ThreadPoolManager() {
    }

    private static ThreadFactory named(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + sCount.incrementAndGet());
            // Daemon threads don't keep the process's JVM alive on their own.
            thread.setDaemon(true);
            return thread;
        };
    }

    public static ExecutorService executor() {
        return sExecutor;
    }

    /**
     * Null runnables are ignored rather than handed to the pool.
     */
    public static void execute(Runnable runnable) {
        if (runnable != null) {
            sExecutor.execute(runnable);
        }
    }

    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        if (task != null) {
            // Runs the task on the shared pool instead of AsyncTask's default serial executor, so
            // tasks can run side by side.
            task.executeOnExecutor(sExecutor, params);
        }
    }

    /**
     * Each call builds a new executor. Nothing here keeps it or shuts it down.
     */
    public static ExecutorService newSingleThreadPool(String name) {
        return Executors.newSingleThreadExecutor(named(name));
    }
}
