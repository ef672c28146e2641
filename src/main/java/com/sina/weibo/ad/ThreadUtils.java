/*
 * Builds thread factories whose threads are named "singlepool-<name>-<pool>-thread-<n>" and can
 * set their own Android thread priority as they start. That priority is applied only while the
 * static enabled flag is true. The flag is read when each thread begins running, not when the
 * thread is created.
 */
package com.sina.weibo.ad;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    public static final int PRIORITY_HIGHEST = 1;
    public static final int PRIORITY_LESS_FAVORABLE = 9;
    public static final int PRIORITY_BACKGROUND = 10;
    public static final int PRIORITY_LOWEST = 19;
    public volatile static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setThreadPriority(final int priority) {
        Process.setThreadPriority(priority);
    }

    public static ThreadFactory newThreadFactory(final String name) {
        return new PriorityThreadFactory(name);
    }

    public static ThreadFactory newPriorityThreadFactory(final String name, final int priority) {
        return new PriorityThreadFactory(name, priority);
    }

    public static void setBackgroundPriority() {
        ThreadUtils.setThreadPriority(ThreadUtils.PRIORITY_BACKGROUND);
    }

    public static void ignorePriority(final int priority) {
    }

    public static class PriorityThreadFactory implements ThreadFactory {
        public final static AtomicInteger POOL_COUNTER = new AtomicInteger(1);
        public final AtomicInteger threadCounter = new AtomicInteger(1);
        public final String namePrefix;
        public final ThreadGroup group;

        public int priority;

        /**
         * Defaults to Process.THREAD_PRIORITY_BACKGROUND when no priority is given.
         */
        public PriorityThreadFactory(String name) {
            this(name, Process.THREAD_PRIORITY_BACKGROUND);
        }

        public PriorityThreadFactory(String name, int priority) {
            this.priority = priority;
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // POOL_COUNTER is shared by every factory, so two factories with the same name still
            // get different prefixes, such as "singlepool-io-1-thread-" and
            // "singlepool-io-2-thread-".
            namePrefix = "singlepool-" + name + "-" + POOL_COUNTER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            Thread thread = new Thread(this.group, runnable,this.namePrefix + this.threadCounter.getAndIncrement()) {
                @Override
                public void run() {
                    // This runs on the new thread itself, because Process.setThreadPriority acts
                    // on the calling thread.
                    if (isEnabled()) {
                        ThreadUtils.setThreadPriority(PriorityThreadFactory.this.priority);
                    }
                    super.run();
                }
            };
            // Each thread is made non-daemon with Java priority 5, whatever it inherited from the
            // creating thread, so only the Android priority above varies.
            if (thread.isDaemon()) thread.setDaemon(false);
            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }
            return thread;
        }
    }
}
