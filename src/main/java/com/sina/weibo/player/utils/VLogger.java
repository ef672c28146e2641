package com.sina.weibo.player.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * The player's log: a tag (a string, or the object whose class names it) and one or more parts,
 * joined with " | ". Verbose and debug lines are written only while debug is on.
 */
public final class VLogger {
    private static final String PREFIX = "WBPlayer-";
    private static volatile boolean sDebug;

    private VLogger() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean debug() {
        return sDebug;
    }

    private static String tag(Object owner) {
        if (owner == null) {
            return PREFIX;
        }
        if (owner instanceof String) {
            return PREFIX + owner;
        }
        return PREFIX + owner.getClass().getSimpleName() + "@" + Integer.toHexString(owner.hashCode());
    }

    private static String join(String... parts) {
        return parts == null ? "" : TextUtils.join(" | ", parts);
    }

    public static void v(Object owner, String... parts) {
        if (sDebug) {
            Log.v(tag(owner), join(parts));
        }
    }

    public static void d(Object owner, String... parts) {
        if (sDebug) {
            Log.d(tag(owner), join(parts));
        }
    }

    public static void i(Object owner, String... parts) {
        Log.i(tag(owner), join(parts));
    }

    public static void w(Object owner, String... parts) {
        Log.w(tag(owner), join(parts));
    }

    public static void e(Object owner, Throwable e, String... parts) {
        Log.e(tag(owner), join(parts), e);
    }

    public static void e(Object owner, Throwable e) {
        Log.e(tag(owner), e != null ? e.getMessage() : "", e);
    }
}
