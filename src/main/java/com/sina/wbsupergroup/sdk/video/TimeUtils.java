package com.sina.wbsupergroup.sdk.video;

import java.util.Locale;

public class TimeUtils {
    /** A duration in milliseconds as m:ss, or h:mm:ss from an hour on. */
    public static String time2String(int millis) {
        int totalSeconds = Math.max(0, millis) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
