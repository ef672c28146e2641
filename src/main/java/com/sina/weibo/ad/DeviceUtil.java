/*
 * Static device helpers: an emulator check from Build fields, a device id derived from the Android
 * id and kept in a static field for the process, display metrics with a null-context fallback, and
 * SDK level comparisons.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.sina.weibo.mobileads.WBAdSdk;

public class DeviceUtil {

    public static String deviceId = null;

    public static boolean isEmulator() {
        return "unknown".equals(Build.BOARD) && "generic".equals(Build.DEVICE)
            && "generic".equals(Build.BRAND);
    }

    public static String getPlaceholderId(Context context) {
        return "";
    }

    /**
     * After the first call the cached value is returned and the context ignored; a null Android id
     * or an emulator yields EMULATOR once upper-cased.
     */
    public static String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        String androidId = WBAdSdk.getAndroidId(context);
        if (androidId == null || isEmulator()) {
            androidId = "emulator";
        }

        deviceId = androidId.toUpperCase();
        return deviceId;
    }

    /**
     * 获取屏幕的DisplayMetrics，context为空时返回空的DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return new DisplayMetrics();
        }
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isFroyoOrLater() {
        return Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO;
    }

    public static boolean isSdkAtLeast(int buildVersion) {
        return Integer.parseInt(Build.VERSION.SDK) >= buildVersion;
    }
}
