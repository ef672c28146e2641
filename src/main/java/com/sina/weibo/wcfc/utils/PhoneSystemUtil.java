/*
 * Identifies the vendor system by comparing Build.MANUFACTURER, ignoring case, with fixed maker
 * names. Each public check passes its names to isManufacturer. A null manufacturer is read as
 * empty, so every check then returns false.
 */
package com.sina.weibo.wcfc.utils;

import android.os.Build;

/**
 * Which maker's system the phone runs, told by its build manufacturer.
 */
public final class PhoneSystemUtil {
    private PhoneSystemUtil() {
    }

    private static boolean isManufacturer(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        for (String name : names) {
            if (manufacturer.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMiui() {
        return isManufacturer("Xiaomi");
    }

    public static boolean isEmui() {
        return isManufacturer("HUAWEI", "HONOR");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    public static boolean isOppo() {
        return isManufacturer("OPPO");
    }
}
