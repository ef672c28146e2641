package com.sina.weibo.wcfc;

/**
 * A static class which has a {@link #DEBUG} field to determine whether debug mode is enabled or not.
 */
public class Constants {
    /**
     * Indicates the switcher of DEBUG or RELEASE.
     */
    public static boolean DEBUG;
}
