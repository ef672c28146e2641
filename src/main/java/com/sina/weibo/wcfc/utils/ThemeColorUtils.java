/*
 * Returns the theme color by forwarding to ThemeUtils.getThemeColor.
 */
package com.sina.weibo.wcfc.utils;

public final class ThemeColorUtils {
    private ThemeColorUtils() {
    }

    public static int getThemeColor() {
        return ThemeUtils.getThemeColor();
    }
}
