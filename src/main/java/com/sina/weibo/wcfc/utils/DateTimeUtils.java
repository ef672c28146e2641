/*
 * Formats timestamps for display in Chinese: relative labels (just now, N minutes ago, N hours
 * ago, yesterday), clock times, month-day and full dates, durations and weekday characters, plus
 * checks on day boundaries. Inputs mix units: some methods take seconds and others milliseconds,
 * so each caller must pass the unit that its method expects. Several methods share static
 * SimpleDateFormat instances, which are not thread-safe. The custom pattern is shared mutable
 * state that setDateFormat and parseTimeString(String, String) both change. Day comparisons use
 * the default time zone of Calendar.
 */
package com.sina.weibo.wcfc.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    private static final String     JUST_NOW                  = "刚刚";
    private static final String     YESTERDAY                 = "昨天";
    private static final String     INNER_ONE_HOUR            = "分钟前";
    private static final String     INNER_HOUR                = "小时前";
    private static final long       MILLIS_IN_DAY             = 86400000L;
    /**
     * Used by getZeroTime and parserDataFromThirdInDisplayType, both of which work in seconds.
     */
    private static final int        SECONDS_IN_DAY            = 86400;

    /**
     * 负责显示时间时的转换所用
     */
    public static final SimpleDateFormat DISPLAY_DATE_FORMAT   = new SimpleDateFormat(
        "yyyy-MM-dd HH:mm",
        Locale.CHINA);

    /**
     * 负责显示时间时的转换所用
     */
    public static final SimpleDateFormat COMPOSER_DATE_FORMAT= new SimpleDateFormat(
        "MM-dd HH:mm",
        Locale.CHINA);

    /**
     * Month-day pattern with Chinese characters, the default used by
     * parserDataFromSecondInDisplayType(String).
     */
    public static final SimpleDateFormat COMMENT_DATE_FORMAT= new SimpleDateFormat(
        "MM月dd日",
        Locale.CHINA);
    /**
     * 负责解析返回的时间字符串所用
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT   = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy",
                                                                   Locale.US);

    /** 自定义显示时间样式时用它，避免每次new format */
    private static SimpleDateFormat  CUSTOME_DATE_FORMAT    = new SimpleDateFormat("MM-dd", Locale.CHINA);
    /**
     * Holds the pattern of CUSTOME_DATE_FORMAT so that parseTimeString can skip rebuilding the
     * formatter when the pattern has not changed.
     */
    private static String customeDateFormat = "MM-dd";

    /**
     * beginTime is in milliseconds. Returns 0 when it falls in the 24 hours before today's local
     * midnight, -1 when it is at or after that midnight, and 1 when it is earlier; a currTime of 0
     * means now.
     */
    public static int compareYeaterday(long beginTime, long currTime) throws ParseException {
        long nowTime = currTime;
        if (nowTime == 0) {
            nowTime = System.currentTimeMillis();// 现在的时间
        }
        // Formatting with a date-only pattern and parsing back truncates nowTime to local
        // midnight. Example: at 15:00, a beginTime of 22:00 the evening before lies 2 h before
        // midnight, so the result is 0. A beginTime of exactly the previous midnight (24 h
        // earlier) still counts as yesterday.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currData = sdf.format(new Date(nowTime));

        Date today = sdf.parse(currData);
        if (today.getTime() - beginTime > 0 && (today.getTime() - beginTime <= 24 * 60 * 60 * 1000)) { // 昨天
            return 0;
        } else if (today.getTime() - beginTime <= 0) { // 今天或之后
            return -1;
        } else { // 至少是前天
            return 1;
        }
    }

    /**
     * Input is a duration in milliseconds. Example: 3,725,000 ms gives 3725 s, so hours 1, minutes
     * 2, seconds 5 and the result "01:02:05"; 125,000 ms gives "02:05". Hours are not wrapped at
     * 24.
     */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours != 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d",
            minutes,
            seconds);
    }

    /**
     * 返回当前时间(秒)
     *
     * @return 当前时间(秒)
     */
    public static long getCurrentTime() {
        Time currTime = new Time();
        currTime.setToNow();
        return currTime.toMillis(false) / 1000;
    }

    /**
     * 返回当前时间(Millis)
     * 
     * @return 当前时间(Millis)
     */
    public static long getCurrentTimeMillis() {
        Time currTime = new Time();
        currTime.setToNow();
        return currTime.toMillis(false);
    }

    /**
     * time is a string of seconds; null or empty returns "", and a non-numeric value logs the
     * exception and also returns "".
     */
    public static String getGroupPushItemTime(Context context, String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String show_time = "";
        try {
            long longTime = Long.parseLong(time) * 1000;
            Date d = new Date(longTime);
            Date dd = new Date();
            Calendar dc = Calendar.getInstance();
            Calendar ddc = Calendar.getInstance();
            dc.setTime(d);
            ddc.setTime(dd);

            SimpleDateFormat format_ymd = new SimpleDateFormat(
                    "yyyy年MM月dd日 HH:mm");
            SimpleDateFormat format_h = new SimpleDateFormat("HH:mm");

            // Same calendar day shows "HH:mm", the previous day shows "昨天HH:mm", and anything else
            // shows the full date. isYesterday requires the same year, so a December 31 time
            // viewed on January 1 gets the full date.
            if (isSameDay(d, dd)) {
                show_time = format_h.format(d);
            } else if (isYesterday(d, dd)) {
                show_time = "昨天" + format_h.format(d);
            } else {
                show_time = format_ymd.format(d);
            }

        } catch (NumberFormatException er) {
            er.printStackTrace();
        }

        return show_time;
    }

    /**
     * Both arguments are in seconds. Example: a gap of 7300 s gives 7300 / 3600 = 2, so the result
     * is "2小时前".
     */
    public static String getTimeLength(long nowTime, long timeStamp) {
        String lengthTime = "";
        long shareTime = nowTime - timeStamp;
        if (shareTime < 60) {
            lengthTime = JUST_NOW;
        } else if (shareTime >= 60 && shareTime < 60 * 60) {
            lengthTime = shareTime / ((long) 60) + INNER_ONE_HOUR;
        } else if (shareTime >= 60 * 60 && shareTime < 60 * 60 * 24) {
            lengthTime = shareTime / ((long) (60 * 60)) + INNER_HOUR;
        } else if (shareTime >= 60 * 60 * 24 && shareTime < nowTime - getZeroTime()) {
            lengthTime = YESTERDAY;
        } else {
            lengthTime = DateTimeUtils.parserDataFromSecondInDisplayType(String.valueOf(timeStamp));
        }
        return lengthTime;
    }

    /**
     * 解析时间
     * 
     */
    public static String getTimeString(long time) throws ParseException {
        long now = System.currentTimeMillis();
        String timeString = "";
        // A 10-digit value is taken as seconds and scaled to milliseconds, and a 13-digit value as
        // milliseconds; any other length throws.
        int len = String.valueOf(time).length();
        if (len == 10)
            time *= 1000;
        else if (len != 13)
            throw new RuntimeException("时间格式不正确");

        // Times later than now are rejected with a RuntimeException.
        if (time > now)
            throw new RuntimeException("创建时间晚于现在，不正确！");

        // Today gives "HH:mm" and yesterday gives "昨天HH:mm"; all older times make this method
        // return null.
        if (isToday(time))
            timeString = parseTimeString(time);
        else if (isYeaterday(time))
            timeString = YESTERDAY + parseTimeString(time);
        else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            cal.get(Calendar.DAY_OF_WEEK);
            timeString = null;
        }
        return timeString;
    }

    /**
     * 此方法从北京时间转化成微博格式日期
     * 
     * @param time 日期(second)
     * @return String 格式为"刚刚"? "1分钟前" ? "n分钟前" ? "n小时前"? "月-日 小时:分"
     */
    public static String getVirtualDate(long time) {
        // time is in seconds and is compared with getCurrentTime(); 0 returns "". A future time
        // gives a negative difference and falls into "刚刚".
        long now = getCurrentTime();
        String re = "";
        if (time == 0) {
            return re;
        }
        if (now == time) {
            re = JUST_NOW;
            return re;
        }
        long differentSecond = now - time;
        if (differentSecond < 60) {
            re = JUST_NOW;
        } else if (differentSecond <= 60) {
            re = "1" + INNER_ONE_HOUR;
        } else if (differentSecond > (60) && differentSecond < (60) * (60)) {
            // Covers 61 to 3599 s, with the minutes rounded down; for example, 150 s gives 2, so
            // "2分钟前".
            long diff = differentSecond / (60);
            re = diff + INNER_ONE_HOUR;
        } else if (differentSecond >= (60) * (60) && differentSecond < (60) * (60) * 24) {
            long diff = differentSecond / ((60) * (60));
            re = diff + INNER_HOUR;

        } else if (differentSecond >= (60) * (60) * 24) {
            // A day or more shows "MM-dd HH:mm", using a new formatter on each call.
            re=parserDataFromSecondInDisplayType(String.valueOf(time),new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA));
        }
        return re;
    }
    /**
     * Maps Calendar.DAY_OF_WEEK values (1 is Sunday through 7, Saturday) to the Chinese day
     * character; any other value gives "".
     */
    public static String getWeek(Calendar calendar) {
        String week = "";
        int week_num = calendar.get(Calendar.DAY_OF_WEEK);
        if (week_num == 1) {
            week += "" + "日";
        } else if (week_num == 2) {
            week += "" + "一";
        } else if (week_num == 3) {
            week += "" + "二";
        } else if (week_num == 4) {
            week += "" + "三";
        } else if (week_num == 5) {
            week += "" + "四";
        } else if (week_num == 6) {
            week += "" + "五";
        } else if (week_num == 7) {
            week += "" + "六";
        }
        return week;
    }

    /**
     * Returns the start of yesterday in seconds. Example: at 10:30:00 the elapsed time is 37800 s,
     * so the result is now − 37800 − 86400. Locale.CHINA affects only the calendar system; the
     * time zone stays the default one.
     */
    public static long getZeroTime() {
        Calendar nowTime = Calendar.getInstance(Locale.CHINA);
        int time = nowTime.get(Calendar.HOUR_OF_DAY) * 3600
                + nowTime.get(Calendar.MINUTE) * 60 + nowTime.get(Calendar.SECOND);
        return getCurrentTime() - time - SECONDS_IN_DAY;
    }
    /**
     * 判断传入的日期是否早于今天
     *
     * @param millis 时间戳(millis)
     * @return true表示传入的日期早于今天
     */
    public static boolean isBeforeToday(long millis) {
        // Non-positive timestamps count as before today.
        if (millis <= 0) {
            return true;
        }

        Calendar checkCal = Calendar.getInstance();
        checkCal.setTime(new Date(millis));
        int preYear = checkCal.get(Calendar.YEAR);
        int preDay = checkCal.get(Calendar.DAY_OF_YEAR);

        checkCal.setTime(new Date());
        if (preYear < checkCal.get(Calendar.YEAR)) {
            return true;
        } else if (preYear == checkCal.get(Calendar.YEAR) &&
                preDay < checkCal.get(Calendar.DAY_OF_YEAR)) {
            return true;
        }

        return false;
    }
    public static boolean isInOneWeek(Date date, Date now) {
        Calendar dc = Calendar.getInstance();
        Calendar ddc = Calendar.getInstance();
        dc.setTime(date);
        ddc.setTime(now);

        int dayOfYear = dc.get(Calendar.DAY_OF_YEAR);
        int dayOfNow = ddc.get(Calendar.DAY_OF_YEAR);
        // Checks distance only, not direction: a date six days ahead also passes. Dates in
        // different years never pass, even when they are only one day apart.
        if (dc.get(Calendar.YEAR) == ddc.get(Calendar.YEAR) && Math.abs(dayOfYear - dayOfNow) <= 6) {
            return true;
        }

        return false;
    }

    // 检查时间是否过了指定的整点,例如6:00,就传进来6
    public static boolean isOverTheTime(int target) {
        // Accepts 0 to 24. HOUR_OF_DAY runs from 0 to 23, so a target of 0 always returns true and
        // a target of 24 always returns false.
        if (target < 0 || target > 24)
            throw new RuntimeException("请给出正确的小时时间");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        if (cal.get(Calendar.HOUR_OF_DAY) >= target)
            return true;
        return false;
    }

    public static boolean isSameDay(Date begin, Date end) {
        Calendar dc = Calendar.getInstance();
        Calendar ddc = Calendar.getInstance();
        dc.setTime(begin);
        ddc.setTime(end);

        return isSameDay(dc, ddc);
    }
    /**
     * 判断传入的日期是否是今天
     *
     * @param millis 时间戳(millis)
     * @return true表示传入的日期是今天
     */
    public static boolean isToday(long millis) {
        // Non-positive timestamps are never today.
        if (millis <= 0) {
            return false;
        }

        Calendar checkCal = Calendar.getInstance();
        checkCal.setTimeInMillis(millis);
        int preYear = checkCal.get(Calendar.YEAR);
        int preDay = checkCal.get(Calendar.DAY_OF_YEAR);

        checkCal.setTimeInMillis(System.currentTimeMillis());
        if (preYear < checkCal.get(Calendar.YEAR)) {
            return false;
        } else if (preYear == checkCal.get(Calendar.YEAR) &&
                preDay == checkCal.get(Calendar.DAY_OF_YEAR)) {
            return true;
        }

        return false;
    }

    public static boolean isYesterday(Date date, Date now) {
        Calendar dc = Calendar.getInstance();
        Calendar ddc = Calendar.getInstance();
        dc.setTime(date);
        ddc.setTime(now);

        int dayOfYear = dc.get(Calendar.DAY_OF_YEAR);
        int dayOfNow = ddc.get(Calendar.DAY_OF_YEAR);

        // Comparing the day of year only within one year means January 1 against December 31
        // returns false.
        if (dc.get(Calendar.YEAR) != ddc.get(Calendar.YEAR))
            return false;

        return dayOfNow - dayOfYear == 1;

    }

    /**
     * 日期格式化 "月-日 小时:分"
     * 
     * @param timestamp 日期second
     */
    public static String parseDataFromComposerTime(long timestamp) {
        // timestamp is in seconds. The FieldPosition only reports where a field lies and does not
        // change the output; the result is "MM-dd HH:mm" from the shared static formatter.
        StringBuffer sb = new StringBuffer();
        Date d = new Date(timestamp * 1000);
        COMPOSER_DATE_FORMAT.format(d, sb, new FieldPosition(1));
        return sb.toString();
    }

    /*
     * 将毫秒时间格式化为 "小时:分"
     */
    public static String parseTimeString(long time) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
    }
    /**
     * 日期格式化 "月日"
     *
     * @param time 日期second
     * @return String 格式化的日期
     */
    public static String parserDataFromSecondInDisplayType(String time) {
        return parserDataFromSecondInDisplayType(time, COMMENT_DATE_FORMAT);
    }

    public static String parserDataFromSecondInDisplayType(String time, SimpleDateFormat dateFormat) {
        StringBuffer sb = new StringBuffer();
        // Null or empty input returns "". A non-numeric value falls back to 0, which formats the
        // epoch instant in the default time zone.
        if (time != null && !time.equals("")) {
            long timestamp = 0;
            try {
                timestamp = Long.parseLong(time);
            } catch (Throwable th) {
                // 解析失败时按0处理
            }
            Date d = new Date(timestamp * 1000);
            dateFormat.format(d, sb,new FieldPosition(1));
        }
        return sb.toString();
    }
    /**
     * time is a gap in seconds, rounded down to whole days; for example, 200000 s gives 2 and the
     * result "2天前".
     */
    public static String parserDataFromThirdInDisplayType(long time) {
        int day = (int) (time/SECONDS_IN_DAY);
        return String.valueOf(day)+"天前";
    }
    /**
     * 日期格式化 "年-月-日 小时:分"
     *
     * @param time 日期second
     * @return String
     */
    public static String parserDataFromUnixTimeType(long time) {
        StringBuffer sb = new StringBuffer();
        Date d = new Date(time * 1000);
        DISPLAY_DATE_FORMAT.format(d, sb,new FieldPosition(1));
        return sb.toString();
    }

    /**
     * 自定义显示时间样式
     * 
     * @param format eg:"yyyy-MM-dd" or "MM-dd"
     */
    public static void setDateFormat(String format) {
        // An empty pattern is ignored, and the previous custom format stays in effect.
        if (!TextUtils.isEmpty(format)) {
            CUSTOME_DATE_FORMAT = new SimpleDateFormat(format, Locale.CHINA);
            customeDateFormat = format;
        }
    }

    /**
     * Same thresholds as getTimeLength, both arguments in seconds, except that a timeStamp of 0
     * gives "刚刚" and gaps older than yesterday show "N天前" instead of a date.
     */
    public static String showMiddleRefreshTime(long nowTime, long timeStamp) {
        String lengthTime = JUST_NOW;
        
        if(timeStamp == 0)
            return lengthTime;
        
        long shareTime = nowTime - timeStamp;
        if (shareTime < 60) {
            lengthTime = JUST_NOW;
        } else if (shareTime >= 60 && shareTime < 60 * 60) {
            lengthTime = shareTime / ((long) 60) + INNER_ONE_HOUR;
        } else if (shareTime >= 60 * 60 && shareTime < 60 * 60 * 24) {
            lengthTime = shareTime / ((long) (60 * 60)) + INNER_HOUR;
        } else if (shareTime >= 60 * 60 * 24 && shareTime < nowTime - getZeroTime()) {
            lengthTime = YESTERDAY;
        } else {
            lengthTime = DateTimeUtils.parserDataFromThirdInDisplayType(shareTime);
        }
        return lengthTime;
    }
    /**
     * 自定义显示时间样式
     * @param customeDateFormat eg:"yyyy-MM-dd" or "MM-dd"
     */
    public static String parseTimeString(String time, String customeDateFormat) throws ParseException {
        // A new pattern replaces the shared formatter for all later calls, including calls that
        // rely on setDateFormat's choice.
        if (!TextUtils.isEmpty(customeDateFormat) && !DateTimeUtils.customeDateFormat.equals(customeDateFormat)) {
            CUSTOME_DATE_FORMAT = new SimpleDateFormat(customeDateFormat, Locale.CHINA);
            DateTimeUtils.customeDateFormat = customeDateFormat;
        }

        // Text containing ':' is treated as the server form "EEE MMM dd HH:mm:ss ZZZZZ yyyy" in US
        // locale. Other text is read as milliseconds, and when that fails, including on null, the
        // current time is formatted.
        if (time != null && time.contains(":")) {
            return CUSTOME_DATE_FORMAT.format(DEFAULT_DATE_FORMAT.parse(time));
        } else {
            Date date = new Date();
            try {
                long current = Long.parseLong(time);
                date = new Date(current);
            } catch (NumberFormatException nfe) {
            }
            return CUSTOME_DATE_FORMAT.format(date);
        }

    }

    /**
     * Compares year, month and day of month, so the time of day and any differences in the
     * Calendar instances beyond those fields are ignored.
     */
    public static boolean isSameDay(Calendar begin, Calendar now) {
        return begin.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && begin.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && begin.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH);
    }
    public static boolean isSameDayOfMillis(long begin, long end) {
        Date beginDate = new Date(begin);
        Date endDate = new Date(end);

        return isSameDay(beginDate, endDate);
    }

    public static boolean isYeaterday(long timestamp) throws ParseException {
        // timestamp is in milliseconds and is checked against the current time, since a currTime
        // of 0 means now.
        return DateTimeUtils.compareYeaterday(timestamp, 0) == 0;
    }

}
