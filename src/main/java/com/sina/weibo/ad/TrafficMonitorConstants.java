/*
 * Constants for traffic monitoring: a log tag, integer codes, and two broadcast action strings for
 * moving to the background and back to the foreground.
 */
package com.sina.weibo.ad;

/**
 * 流量监测常量
 *
 */

public class TrafficMonitorConstants {
    public static final String TRAFFIC_MONITOR_TAG = "TrafficMonitor";

    /**
     * Each code's value equals the number in its name; the codes are not explained here.
     */
    public static final int TRAFFIC_CODE_800 = 800;
    public static final int TRAFFIC_CODE_900 = 900;
    public static final int TRAFFIC_CODE_901 = 901;
    public static final int TRAFFIC_CODE_902 = 902;
    public static final int TRAFFIC_CODE_903 = 903;
    public static final int TRAFFIC_CODE_904 = 904;
    public static final int TRAFFIC_CODE_906 = 906;
    public static final int TRAFFIC_CODE_907 = 907;
    public static final int TRAFFIC_CODE_908 = 908;
    /**
     * Both action strings are non-final, so any code can change them at runtime.
     */
    public static String ACTION_BACK_TO_BACKGROUND = "com.sina.weibo.action.BACK_TO_BACKGROUND";
    public static String ACTION_BACK_TO_FOREGROUND = "com.sina.weibo.action.BACK_TO_FORGROUND";

}
