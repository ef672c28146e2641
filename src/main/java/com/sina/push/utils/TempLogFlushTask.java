/*
 * Moves the pending temp-file entry into the main log on the writer thread, under the manager's
 * lock. When the temp file resolves and is non-empty, the task reads the whole file as UTF-8 text.
 * If sending is enabled, it appends that text to the main log under an exclusive file lock. It
 * then empties the temp file in every case, so with sending off the pending entry is discarded.
 */
package com.sina.push.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileLock;

import com.sina.push.datacenter.PushSettings;

class TempLogFlushTask implements Runnable {
    final PushLogManager logManager;

    @Override
    public void run() {
        synchronized (logManager.lock) {
            File tempLogFile = PushLogManager.accessResolveLogFile(logManager, true);
            FileLock tempLogFlushFileLock = null;
            // A null or zero-length temp file means nothing is pending, and the temp file is then
            // left untouched.
            if ((tempLogFile != null) && (tempLogFile.length() > 0L)) {
                try {
                    FileInputStream tempLogInputStream = new FileInputStream(
                            tempLogFile);
                    InputStreamReader tempLogInputReader = new InputStreamReader(
                            tempLogInputStream, "UTF-8");
                    StringBuffer tempLogContent = new StringBuffer();
                    // Reads one character at a time while the reader reports input ready,
                    // rebuilding the whole text before any write.
                    while (tempLogInputReader.ready()) {
                        tempLogContent.append((char) tempLogInputReader.read());
                    }
                    tempLogInputReader.close();
                    tempLogInputStream.close();

                    if (PushSettings.sendEnabled) {
                        File logFile = logManager.getLogFile();
                        if (logFile != null) {
                            FileOutputStream logFileOutputStream = new FileOutputStream(
                                    logFile, true);
                            tempLogFlushFileLock = logFileOutputStream
                                    .getChannel().lock();
                            // A comma goes in front only when the main log already holds entries,
                            // matching the comma-joined format writeLogEntry uses for appends.
                            if (logFile.length() > 0L) {
                                logFileOutputStream.write(",".getBytes());
                                logFileOutputStream.write(tempLogContent
                                        .toString().getBytes("UTF-8"));
                            } else {
                                logFileOutputStream.write(tempLogContent
                                        .toString().getBytes("UTF-8"));
                            }
                            logFileOutputStream.flush();
                            logFileOutputStream.close();
                        }
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    if (tempLogFlushFileLock != null)
                        try {
                            tempLogFlushFileLock.release();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                }
                // Sits outside the try, so the temp file is emptied even after a read or write
                // error and the entry is not retried.
                logManager.clearLogFile();
            }
            return;
        }
    }

    TempLogFlushTask(PushLogManager logManager) {
        this.logManager = logManager;
    }
}
