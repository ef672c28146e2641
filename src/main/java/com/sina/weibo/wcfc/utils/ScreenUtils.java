/*
 * init measures the width through DisplayUtils and overwrites the cache on every call.
 * getScreenWidth calls init only while the cached width is zero or less, for example before
 * anything has measured it.
 */
package com.sina.weibo.wcfc.utils;

import android.content.Context;

/**
 * Screen width, kept from the first init() or call.
 */
public final class ScreenUtils {
    private static int sScreenWidth;

    private ScreenUtils() {
    }

    public static void init(Context context) {
        sScreenWidth = DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenWidth(Context context) {
        if (sScreenWidth <= 0) {
            init(context);
        }
        return sScreenWidth;
    }
}
