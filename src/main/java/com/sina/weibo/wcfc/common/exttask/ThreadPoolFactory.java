/*
 * Builds ExtendedThreadPoolExecutor instances sized from the processor count, with one
 * configuration per Business type. Every configuration uses a PriorityBlockingQueue, so entries
 * with the lowest priority number run first. It is a lazily created singleton, and
 * ConcurrentManager.addThreadPool calls it for each pool it adds.
 */
package com.sina.weibo.wcfc.common.exttask;

import com.sina.weibo.wcfc.common.exttask.AsyncUtils.Business;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ThreadPoolFactory {
    private static int cpuNum = 2;
    public static int LOW_IO_CORE_NUM = 10;

    private static class ThreadPoolFactoryHolder {
        private final static ThreadPoolFactory instance = new ThreadPoolFactory();
    }

    public static ThreadPoolFactory getInstance() {
        // Refreshed on every getInstance call, so a pool created later uses the processor count
        // current at that time.
        cpuNum = Runtime.getRuntime().availableProcessors();
        return ThreadPoolFactoryHolder.instance;
    }

    public ExtendedThreadPoolExecutor createThreadPollInstance(Business type) {

        ExtendedThreadPoolExecutor ex;
        if (type == null)
            type = Business.HIGH_IO;

        switch (type) {
            case HIGH_IO:
                // With 4 processors, for example, there are 5 core threads and a maximum of 9; the
                // unbounded queue accepts every task, so threads beyond the core count are not
                // started.
                ex = new ExtendedThreadPoolExecutor(cpuNum + 1, 2 * cpuNum + 1,
                        0L, TimeUnit.MILLISECONDS,
                        new PriorityBlockingQueue(), type);
                break;
            case LOW_IO:
                // The 10 is only the queue's initial capacity; the queue still grows without
                // bound.
                ex = new ExtendedThreadPoolExecutor(cpuNum + 1,
                        Integer.MAX_VALUE / 2, 1L, TimeUnit.SECONDS,
                        new PriorityBlockingQueue(10), type);
                ex.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
                Reflection reflect = new Reflection();
                try {
                    // Core threads end after 1 second idle, so an unused LOW_IO pool holds no
                    // threads.
                    reflect.invokeMethod(ex, "allowCoreThreadTimeOut",
                            new Class[] { boolean.class }, new Object[] { true });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CPU:
                // Fixed size of cpuNum + 1, for example 5 threads on 4 processors.
                ex = new ExtendedThreadPoolExecutor(cpuNum + 1, cpuNum + 1, 0L,
                        TimeUnit.MILLISECONDS, new PriorityBlockingQueue(),
                        type);
                break;
            default:
                ex = new ExtendedThreadPoolExecutor(5, 5, 0L,
                        TimeUnit.MILLISECONDS, new PriorityBlockingQueue(),
                        type);
                break;
        }
        return ex;
    }

}
