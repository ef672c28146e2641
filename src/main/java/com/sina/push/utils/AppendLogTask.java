/*
 * Moves one log record into the main log file on the manager's writer thread, holding the
 * manager's lock so it never interleaves with the other log tasks. The record is turned into JSON
 * first and dropped if that fails. When sending is switched off, the task only empties the temp
 * file. Otherwise it empties the temp file, then appends the record under an exclusive file lock.
 */
package com.sina.push.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;

import org.json.JSONObject;

import com.sina.push.datacenter.PushSettings;

class AppendLogTask implements Runnable {
    final PushLogManager logManager;
    final MpsLog logData;

    @Override
    public void run() {
        synchronized (logManager.lock) {
            JSONObject logObj = logManager.getLogObject(logData);
            if (logObj == null)
                return;
            if (!PushSettings.sendEnabled) {
                logManager.clearLogFile();
                return;
            }
            FileLock fileLock = null;
            FileOutputStream lockStream = null;
            try {
                File logFile = logManager.getLogFile();
                // Empties the temp file written by TempLogWriteTask before appending, so a later
                // flush does not also copy that older entry into the main log.
                logManager.clearLogFile();
                if (logFile != null) {
                    lockStream = new FileOutputStream(logFile, true);
                    fileLock = lockStream.getChannel().lock();
                    // false selects append mode, where writeLogEntry puts a comma before the entry
                    // if the file already has content; passing logObj avoids serialising the
                    // record a second time.
                    PushLogManager.accessWriteLogEntry(logManager, logFile, logData, false, logObj);
                }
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
            return;
        }
    }

    AppendLogTask(PushLogManager logManager, MpsLog logData) {
        this.logManager = logManager;
        this.logData = logData;
    }
}
