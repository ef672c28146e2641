/*
 * Both accessors read the same context from Utils. getApplication casts it, so it throws
 * ClassCastException if Utils holds a context that is not an Application.
 */
package com.sina.weibo.wcfc.utils;

import android.app.Application;
import android.content.Context;

/**
 * The application context that Utils.init was given.
 */
public final class ContextUtils {
    private ContextUtils() {
    }

    public static Context getContext() {
        return Utils.getContext();
    }

    public static Application getApplication() {
        return (Application) Utils.getContext();
    }
}
