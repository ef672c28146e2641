/*
 * Theme and link colors, read straight from ColorUtils' main and main-link text colors.
 */
package com.sina.weibo.wcfc.utils;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static int getThemeColor() {
        return ColorUtils.getMainColor();
    }

    public static int getLinkColor() {
        return ColorUtils.getMainLinkTextColor();
    }
}
