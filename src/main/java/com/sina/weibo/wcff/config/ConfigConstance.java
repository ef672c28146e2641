package com.sina.weibo.wcff.config;

/**
 * The values this build reports to the servers.
 */
public class ConfigConstance {
    /** Client type. */
    public static final String C = "android";
    /** Version and platform code of this build. */
    public static final String FROM = "21B1295010";
    /** Distribution channel. */
    public static final String WM = "20005_0002";
    public static final String APP_KEY = "YOUR_APP_KEY";
}
