/*
 * Appends one line to a FileLogger, "[yyyy-MM-dd HH:mm:ss] message" plus CRLF, in UTF-8, opening
 * the log file first if no stream is open and giving up if that fails; any IOException is dropped.
 */
package com.sina.push.utils;

import java.io.IOException;

class LogWriteTask implements Runnable {
    final LogUtil.FileLogger logger;
    final String message;

    LogWriteTask(LogUtil.FileLogger logger, String message) {
        this.logger = logger;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            if (logger.outputStream == null && !logger.openLogFile(logger.logFile))
                return;

            if (logger.outputStream != null) {
                String log = "[" + logger.formatTime("yyyy-MM-dd HH:mm:ss") + "] " + message
                        + "\r\n";
                logger.outputStream.write(log.getBytes("UTF-8"));
                logger.outputStream.flush();
            }

            // Runs even when no stream was available to write to.
            logger.afterWrite();
        } catch (IOException e) {
            // ignore
        }
    }
}
