/*
 * Forwards screen width, height and rotation queries straight to DisplayUtils, adding no caching
 * or conversion of its own.
 */
package com.sina.weibo.wcfc.utils;

import android.content.Context;

/**
 * Screen facts for the video views.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    public static int getScreenRotation(Context context) {
        return DisplayUtils.getScreenRotation(context);
    }
}
