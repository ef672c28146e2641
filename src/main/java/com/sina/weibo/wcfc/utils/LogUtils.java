/*
 * Formats varargs into one line and writes it with Log.println at the caller's priority. init()
 * returns a Config whose setters write the static switches, and every print call reads those
 * switches, so a setting applies to all later calls from any caller. The v, d, i, w and e methods
 * differ only in priority, and log behaves exactly like d.
 */
package com.sina.weibo.wcfc.utils;

import android.util.Log;

/**
 * Logging front for the app. Output is off until init().setLogSwitch(true). With two or more
 * arguments the first one is the tag; a trailing Throwable is printed with its stack trace.
 */
public final class LogUtils {
    private static final String DEFAULT_TAG = "wbsupergroup";

    /**
     * Starts on; setLogSwitch(false) silences every level.
     */
    private static boolean sLogSwitch = true;
    private static boolean sLog2FileSwitch;
    private static boolean sBorderSwitch;
    /**
     * A call prints only when its priority is at least this value, so VERBOSE (2) lets everything
     * through and WARN (5) drops v, d and i.
     */
    private static int sLogFilter = Log.VERBOSE;

    private LogUtils() {
    }

    public static Config init() {
        return new Config();
    }

    /** Settings returned by init(), each setter chainable. */
    public static final class Config {
        public Config setLogSwitch(boolean logSwitch) {
            sLogSwitch = logSwitch;
            return this;
        }

        public Config setLog2FileSwitch(boolean log2FileSwitch) {
            sLog2FileSwitch = log2FileSwitch;
            return this;
        }

        public Config setBorderSwitch(boolean borderSwitch) {
            sBorderSwitch = borderSwitch;
            return this;
        }

        /** Lowest priority printed, 1 meaning everything (android.util.Log levels otherwise). */
        public Config setLogFilter(int logFilter) {
            sLogFilter = logFilter;
            return this;
        }
    }

    public static void v(Object... contents) {
        print(Log.VERBOSE, contents);
    }

    public static void d(Object... contents) {
        print(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        print(Log.INFO, contents);
    }

    public static void w(Object... contents) {
        print(Log.WARN, contents);
    }

    public static void e(Object... contents) {
        print(Log.ERROR, contents);
    }

    public static void log(Object... contents) {
        print(Log.DEBUG, contents);
    }

    private static void print(int priority, Object... contents) {
        if (!sLogSwitch || priority < sLogFilter || contents == null) {
            return;
        }
        String tag = DEFAULT_TAG;
        int start = 0;
        // A lone argument is never a tag: d("x") logs "x" under the default tag, while d("Net",
        // "fail") logs "fail" under "Net".
        if (contents.length > 1 && contents[0] instanceof String) {
            tag = (String) contents[0];
            start = 1;
        }
        StringBuilder message = new StringBuilder();
        Throwable throwable = null;
        for (int i = start; i < contents.length; i++) {
            Object content = contents[i];
            // Only a Throwable in last place becomes the stack trace. A Throwable anywhere else is
            // appended through its toString like any other value, and a null entry prints as
            // "null".
            if (content instanceof Throwable && i == contents.length - 1) {
                throwable = (Throwable) content;
                continue;
            }
            // Parts are joined by one space, with none before the first.
            if (message.length() > 0) {
                message.append(' ');
            }
            message.append(content);
        }
        if (throwable != null) {
            message.append('\n').append(Log.getStackTraceString(throwable));
        }
        if (sBorderSwitch) {
            message.insert(0, "| ");
        }
        Log.println(priority, tag, message.toString());
    }
}
