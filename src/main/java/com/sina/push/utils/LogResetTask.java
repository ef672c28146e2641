/*
 * Resets a log record on the manager's single writer thread under its lock, so it runs after every
 * earlier queued write.
 */
package com.sina.push.utils;

class LogResetTask implements Runnable {
    final PushLogManager logManager;
    final MpsLog logData;

    @Override
    public void run() {
        synchronized (logManager.lock) {
            logData.reset();
            return;
        }
    }

    LogResetTask(PushLogManager logManager, MpsLog logData) {
        this.logManager = logManager;
        this.logData = logData;
    }
}
