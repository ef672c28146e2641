/*
 * Every log call goes through log. It does nothing while enabled is false, prints to logcat under
 * the current tag, and, when a FileLogger exists, hands the line to a task on TaskExecutor so the
 * caller does not wait on disk. The tag and the file logger are process-wide statics, so initTag
 * and initLogFileDir affect every later call from any thread.
 */
package com.sina.push.utils;

import android.content.Context;
import android.util.Log;

import com.sina.push.executor.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The push sdk's log: logcat under "MPS_" plus the app id tag, and, once initLogFileDir has run,
 * a log file written in the background. Off until setLogEnabled(true).
 */
public class LogUtil {
    /**
     * Volatile, so a switch made on one thread is seen by threads already logging.
     */
    private static volatile boolean enabled;
    private static String tag = "MPS";
    private static FileLogger fileLogger;

    public static void setLogEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void initTag(String appId) {
        // For app id "123", the tag becomes "MPS_123"; until this runs, it stays "MPS".
        tag = "MPS_" + appId;
    }

    public static synchronized void initLogFileDir(Context context) {
        // Only the first call creates the logger; later calls, even with another context, keep the
        // first file.
        if (fileLogger == null) {
            fileLogger = new FileLogger(new File(PushUtils.getFilesPath(context), "sina_push_log.txt"));
        }
    }

    public static void verbose(String msg) {
        log(Log.VERBOSE, msg, null);
    }

    public static void debug(String msg) {
        log(Log.DEBUG, msg, null);
    }

    public static void info(String msg) {
        log(Log.INFO, msg, null);
    }

    public static void info(String msg, Throwable tr) {
        log(Log.INFO, msg, tr);
    }

    public static void warning(String msg) {
        log(Log.WARN, msg, null);
    }

    public static void error(String msg) {
        log(Log.ERROR, msg, null);
    }

    public static void error(String msg, Throwable tr) {
        log(Log.ERROR, msg, tr);
    }

    public static String parseException(Throwable tr) {
        StringWriter writer = new StringWriter();
        tr.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private static void log(int level, String msg, Throwable tr) {
        if (!enabled) {
            return;
        }
        String line = tr == null ? msg : msg + "\n" + parseException(tr);
        Log.println(level, tag, line);
        // Read once into a local so the null check and the task use the same logger.
        FileLogger logger = fileLogger;
        if (logger != null) {
            TaskExecutor.getInstance().execute(new LogWriteTask(logger, line));
        }
    }

    /**
     * Appends lines to one log file; past 1 MB the file starts over.
     */
    static class FileLogger {
        final File logFile;
        OutputStream outputStream;

        FileLogger(File logFile) {
            this.logFile = logFile;
        }

        /**
         * Opens the file in append mode after creating any missing parent directories; false means
         * no stream was opened.
         */
        synchronized boolean openLogFile(File file) {
            try {
                file.getParentFile().mkdirs();
                outputStream = new FileOutputStream(file, true);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        String formatTime(String pattern) {
            // A new formatter per call, since a SimpleDateFormat must not be shared between
            // threads.
            return new SimpleDateFormat(pattern, Locale.US).format(new Date());
        }

        synchronized void afterWrite() throws IOException {
            // Past 1,048,576 bytes, the stream is closed and set to null and the file deleted, so
            // openLogFile must run again before anything is written.
            if (logFile.length() > 1024 * 1024) {
                outputStream.close();
                outputStream = null;
                logFile.delete();
            }
        }
    }
}
