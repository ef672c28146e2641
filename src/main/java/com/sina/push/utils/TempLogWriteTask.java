/*
 * Stores one log record as the sole content of the temp file, on the manager's writer thread and
 * under its lock, where a later flush or append consumes it.
 */
package com.sina.push.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;

class TempLogWriteTask implements Runnable {
    final PushLogManager logManager;
    final MpsLog logData;

    @Override
    public void run() {
        synchronized (logManager.lock) {
            File logFile = PushLogManager.accessResolveLogFile(logManager, true);
            if (logFile != null) {
                FileLock fileLock = null;
                FileOutputStream lockStream = null;
                try {
                    // append false truncates the temp file as it is opened; the exclusive file
                    // lock is held for the write.
                    lockStream = new FileOutputStream(logFile,
                            false);
                    fileLock = lockStream.getChannel().lock();
                    // true makes writeLogEntry overwrite the file with this single JSON object,
                    // and null makes it serialise logData itself, skipping the write if that
                    // fails.
                    PushLogManager.accessWriteLogEntry(logManager, logFile, logData, true, null);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    if (fileLock != null)
                        try {
                            fileLock.release();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    if (lockStream != null)
                        try {
                            lockStream.close();
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                }
            }
            return;
        }
    }

    TempLogWriteTask(PushLogManager logManager, MpsLog logData) {
        this.logManager = logManager;
        this.logData = logData;
    }
}
