/*
 * A stateless singleton that passes status bar height requests unchanged to
 * DisplayUtils.getStatusBarHeight.
 */
package com.sina.weibo.wcfc.utils;

import android.content.Context;

public final class StatusBarUtils {
    private static final StatusBarUtils INSTANCE = new StatusBarUtils();

    private StatusBarUtils() {
    }

    public static StatusBarUtils getInstance() {
        return INSTANCE;
    }

    public int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }
}
