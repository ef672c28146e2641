/*
 * Screen width and height are read once through DisplayUtils, using the app context from Utils,
 * and kept in static fields. The keyboard height is only what a caller last stored. The dp
 * conversions go straight to SizeUtils. getDefaultDisplayMetrics gives the metrics of the system
 * resources rather than those of the app.
 */
package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.Utils;

/**
 * Screen metrics, kept from the first read, and the device's name.
 */
public final class DeviceInfo {
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static int sKeyBoardHeight;

    private DeviceInfo() {
    }

    public static int convertDpToPx(int dp) {
        return SizeUtils.dp2px(dp);
    }

    public static int convertDpToPx(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static DisplayMetrics getDefaultDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getCacheScreenWidth() {
        // A value of 0 or less means the width has not been read yet, so a zero from DisplayUtils
        // is read again on the next call. A positive value is kept from then on and is not
        // refreshed.
        if (sScreenWidth <= 0) {
            sScreenWidth = DisplayUtils.getScreenWidth(Utils.getContext());
        }
        return sScreenWidth;
    }

    public static int getCacheScreenHeight() {
        if (sScreenHeight <= 0) {
            sScreenHeight = DisplayUtils.getScreenHeight(Utils.getContext());
        }
        return sScreenHeight;
    }

    /** Maker and model, e.g. "Google Pixel". */
    public static String getDeviceName() {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        // An empty manufacturer makes startsWith true, so the model comes back alone. Maker "Acme"
        // with model "X1" gives "Acme X1"; model "Acme X1" stays "Acme X1".
        return model.startsWith(manufacturer) ? model : (manufacturer + " " + model).trim();
    }

    public static void setKeyBoardHeight(Context context, int height) {
        sKeyBoardHeight = height;
    }

    /**
     * Stays 0 until setKeyBoardHeight is first called.
     */
    public static int getKeyBoardHeight() {
        return sKeyBoardHeight;
    }
}
