/*
 * Stores the application context, or the given context when it has none, in a static field for the
 * debug actions. getContext returns null until init runs.
 */
package com.sina.weibo.rdt.core;

import android.content.Context;

/** Holds the application context for the debug actions. */
public final class ApplicationHolder {
    private static Context sContext;

    private ApplicationHolder() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
