package com.sina.weibo.ad;

import java.util.TimeZone;

public class DateUtils {

    public static final long MILLIS_PER_DAY = 86400000;

    /**
     * Start of the current day in Asia/Shanghai, in epoch milliseconds.
     */
    public static long getStartOfDayShanghai() {
        long now = System.currentTimeMillis();
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        // The raw offset ignores daylight saving. For example, 02:00 UTC is 10:00 at +8h, so
        // subtracting 10h gives local midnight.
        long offset = (now + tz.getRawOffset()) % MILLIS_PER_DAY;
        return now - offset;
    }
}
