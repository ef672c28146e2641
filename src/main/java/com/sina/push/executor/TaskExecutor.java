/*
 * One process-wide cached thread pool, made when the class loads, runs background tasks. execute
 * drops the result, while submit returns a Future to wait on or cancel.
 */
package com.sina.push.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The push sdk's shared thread pool for background work.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();

    /**
     * A cached pool starts a new thread whenever no idle one is free, so the thread count has no
     * fixed bound.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return instance;
    }

    private TaskExecutor() {
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
