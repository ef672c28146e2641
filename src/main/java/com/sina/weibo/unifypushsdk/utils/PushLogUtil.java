/*
 * Wraps android.util.Log with a global level gate and adds helpers that turn exceptions into
 * strings. Every logging method checks isLoggable against the mutable static LOGLEVEL before
 * writing, and prefixes the tag with LOGTAG, so per-call tags appear as "UPushSdk <tag>".
 * getErrorMsg and getStackTrace build text from a Throwable without logging it.
 */
package com.sina.weibo.unifypushsdk.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class PushLogUtil {

    /**
     * Defaults to ASSERT, so DEBUG through ERROR calls are all dropped until a caller lowers this
     * public field, for example to DEBUG to let every level through.
     */
    public static int LOGLEVEL = Log.ASSERT;

    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final int ASSERT = Log.ASSERT;

    public static final String LOGTAG = "UPushSdk ";

    public static boolean isLoggable(int level) {
        // A level passes when it is at or above LOGLEVEL: with LOGLEVEL set to WARN, WARN and
        // ERROR pass while DEBUG and INFO do not.
        return level >= LOGLEVEL;
    }

    @SuppressLint("LogTagMismatch")
    public static void d(String msg) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(LOGTAG, msg);
        }
    }

    /**
     * Overloads taking two Strings treat the first as a tag suffix, so d("SysType", m) logs under
     * "UPushSdk SysType" while d(m) logs under "UPushSdk ".
     */
    @SuppressLint("LogTagMismatch")
    public static void d(String tag, String msg) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(LOGTAG + tag, msg);
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void i(String msg) {
        if (isLoggable(Log.INFO)) {
            Log.i(LOGTAG, msg);
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void i(String tag, String msg) {
        if (isLoggable(Log.INFO)) {
            Log.i(LOGTAG + tag, msg);
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void w(String msg) {
        if (isLoggable(Log.WARN)) {
            Log.w(LOGTAG, msg);
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void w(String msg, Throwable tr) {
        if (isLoggable(Log.WARN)) {
            Log.w(LOGTAG, msg, tr);
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void w(String tag, String msg) {
        if (isLoggable(Log.WARN)) {
            Log.w(LOGTAG + tag, msg);
        }
    }

    /**
     * With one String the argument is the message, not a tag; calling e(tag, msg) selects the
     * two-String overload instead.
     */
    @SuppressLint("LogTagMismatch")
    public static void e(String msg){
        if (isLoggable(Log.ERROR)) {
            Log.e(LOGTAG, msg);
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void e(Throwable tr) {
        if (isLoggable(Log.ERROR)) {
            Log.e(LOGTAG, "", tr);
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void e(String msg, Throwable tr) {
        if (isLoggable(Log.ERROR)) {
            Log.e(LOGTAG, msg, tr);
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void e(String tag, String msg) {
        if (isLoggable(Log.ERROR)) {
            Log.e(LOGTAG + tag, msg);
        }
    }

    /**
     * Picks the first non-empty of the exception's message, its cause's message, toString, then
     * the class name; a null exception yields an empty string.
     */
    public static String getErrorMsg(Exception e) {
        String error = "";
        if (e != null) {
            error = e.getMessage();
            if (TextUtils.isEmpty(error)) {
                try {
                    // A null cause throws here; that exception is caught and printed, and the
                    // chain moves on to toString.
                    error = e.getCause().getMessage();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(error)) {
                try {
                    error = e.toString();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(error)) {
                error = e.getClass().getName();
            }
        }
        return error;
    }

    @SuppressLint("LogTagMismatch")
    public static void e(String tag, String msg, Throwable tr) {
        if (isLoggable(Log.ERROR)) {
            Log.e(LOGTAG + tag, msg, tr);
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void w(String tag, String msg, Throwable tr) {
        if (isLoggable(Log.WARN)) {
            Log.w(LOGTAG + tag, msg, tr);
        }
    }

    public static void printStackTrace(Throwable tr) {
        if (isLoggable(Log.ERROR)) {
            // Prints nothing for a null throwable, and nothing at all unless ERROR passes the
            // level gate.
            if (null == tr) {
                return;
            }
            tr.printStackTrace();
        }
    }

    /**
     * 获取log的堆栈信息.
     */
    public static String getStackTrace(Throwable ex) {
        // Returns an empty string for null; otherwise the full trace, including causes, as
        // printStackTrace writes it.
        String stacktrace = "";
        if (ex == null) {
            return stacktrace;
        }
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            pw.flush();
            sw.flush();
            // The string is produced before the finally block closes both writers, so closing does
            // not change the returned value.
            return sw.toString();
        } finally {
            try {
                if (sw != null) {
                    sw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (pw != null) {
                pw.close();
            }
        }
    }
}
