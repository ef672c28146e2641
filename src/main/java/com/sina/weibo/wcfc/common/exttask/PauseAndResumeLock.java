/*
 * Lets pool code pause work: pause sets a flag under the lock, and each worker that calls checkIn
 * waits on the condition while the flag is set. resume clears the flag and wakes every waiter.
 */
package com.sina.weibo.wcfc.common.exttask;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds pool workers at checkIn while paused.
 */
class PauseAndResumeLock {
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition unpaused = lock.newCondition();
    private boolean paused;

    void checkIn() throws InterruptedException {
        lock.lock();
        try {
            // A loop rather than an if, so a spurious wakeup, or a pause set again before the
            // waiter ran, sends the worker back to waiting.
            while (paused) {
                unpaused.await();
            }
        } finally {
            lock.unlock();
        }
    }

    boolean isPaused() {
        lock.lock();
        try {
            return paused;
        } finally {
            lock.unlock();
        }
    }

    void pause() {
        lock.lock();
        try {
            paused = true;
        } finally {
            lock.unlock();
        }
    }

    void resume() {
        lock.lock();
        try {
            paused = false;
            unpaused.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
