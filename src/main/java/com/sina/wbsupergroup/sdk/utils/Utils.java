/*
 * Static helpers for display and error text: they turn counts and dates into short labels, split
 * or strip markup in source strings, remove hidden short links from text, map exceptions to
 * user-facing messages with error codes, size text from the current font setting, and build
 * default avatar, rounded or scaled bitmaps. Date labels depend on cached start-of-day and
 * start-of-year times, which refresh once a day has passed, and on lazily created shared
 * SimpleDateFormat fields. Exception text flows from translationThrowable through getRootCause
 * into translationExternalThrowable, and each path ends in assembleErrorMsg. Patterns, formats,
 * the default portrait and the density flags are static fields filled on first use and reused
 * after that.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.exception.WeiboApiException;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.foundation.view.PullDownView;
import com.sina.wbsupergroup.sdk.FontSizeSettingActivity;
import com.sina.wbsupergroup.sdk.models.MBlogKeyword;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.models.NumberDisplayStrategy;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.models.Visible;
import com.sina.wbsupergroup.sdk.models.WeiboSource;
import com.sina.wbsupergroup.sdk.view.LayoutTextView;
import com.sina.wbsupergroup.sdk.view.text.KeywordClickableSpan;
import com.sina.wbsupergroup.sdk.view.text.TextLayoutParams;
import com.sina.weibo.wcfc.utils.FileUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.ab.ABManager;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 应用协助类
 */
@SuppressLint("NewApi")
public final class Utils {

    /** 等价毫秒数：一秒 */
    public static final int SECOND = 1000;
    /** 等价毫秒数：一分钟 */
    public static final int MINUTE = SECOND * 60;
    /** 等价毫秒数：一小时 */
    public static final int HOUR = MINUTE * 60;
    /** 等价毫秒数：一天 */
    public static final int DAY = HOUR * 24;
    /** 等价毫秒数：一周 */
    public static final int WEEK = DAY * 7;

    public static final String PATTERN_HTTP = "([hH]ttp[s]{0,1})://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})" +
            "(:\\d+)?(/[a-zA-Z0-9\\-~!@#$%^&*+?:_/=<>.',;]*)?";

    /**
     * Midnight of the current day in epoch millis, or 0 until getTodayStartTime first runs.
     * getThisYearStartTime also reads it to decide whether its own cache is stale, but only
     * getTodayStartTime writes it, so the year start is recomputed on every call until the day
     * start has been cached.
     */
    private static long sTodayStart;
    /** 今年开始时间 */
    private static long sYearStart;
    /** 今年内的日期格式 */
    private static SimpleDateFormat sdf;
    /** 只给月日 */
    private static SimpleDateFormat sdfMonthNoTime;
    /** 只给月日,到秒 */
    private static SimpleDateFormat sdfMonthToSecond;
    /** 年日 */
    private static SimpleDateFormat sdfYear;
    /** 昨天的时分 */
    private static SimpleDateFormat sdfYesterday;
    /** 今天的时分 */
    private static SimpleDateFormat sdfToday;
    /** 年日不含时分 */
    private static SimpleDateFormat sdfYearNoTime;
    /** SD卡路径 */
    private static String sSDPath;
    /** 网址正则表达式 */
    private static Pattern webpattern;
    /**
     * Matches any single tag from "<" to the next ">", so getFormatSourceDesc turns "<a
     * href=\"u\">App</a>" into "App".
     */
    private static Pattern srcPattern = Pattern.compile("<[^>]+>");
    /**
     * The leading ".*" is greedy, so when the text holds several anchors the captured href is the
     * last one that is still followed by a closing "</a>".
     */
    private static Pattern srcUrlPattern = Pattern.compile("<a.*href=\"([^\"]*)\".*>.*</a>");
    /**
     * Shared default avatar bitmap, loaded from the theme and reloaded whenever a caller has
     * recycled it.
     */
    private static Bitmap portrait;
    /**
     * Shader built over the shared portrait bitmap; getDefaultPortraitShader rebuilds it together
     * with the bitmap.
     */
    private static BitmapShader portraitShader;

    public static Activity visitorInstance = null; //访客模式的UI默认实现
    //是否显示分享弹窗中的微博项
    public static boolean IS_SHOW_DIALOG_SHARE_ITEM_BLOG = false;

    //普通链接  <a href="http://xxxx" ...>...</a>
    private static Pattern sourcePattern = Pattern
            .compile("<\\s*a\\s+href=\"([^\"]*)\"[^<>]*>(.*?)</a>");

    /**
     * 拼接错误提示语
     * 
     * @param errorCode
     * @param errorMsg
     * @param isErrorFirst
     * @return
     */
    public static String assembleErrorMsg(String errorCode, String errorMsg, boolean isErrorFirst){
        // An empty or null code gives back the message itself, with no parentheses added.
        if (TextUtils.isEmpty(errorCode)){
            return errorMsg;
        }
        StringBuffer sBufferFormat = new StringBuffer();
        // Example: code "20003" and message "Failed" give "(20003)Failed" when the error comes
        // first, and "Failed(20003)" otherwise.
        if (isErrorFirst){
            sBufferFormat.append("(");
            sBufferFormat.append(errorCode);
            sBufferFormat.append(")");
            sBufferFormat.append(errorMsg);
        }else{
            sBufferFormat.append(errorMsg);
            sBufferFormat.append("(");
            sBufferFormat.append(errorCode);
            sBufferFormat.append(")");
        }
        return sBufferFormat.toString();
    }

    /**
     * 带有异常捕捉的AsyncTask使用方式
     * 
     * @param task
     * @param input
     */
    public static <Params, Progress, Result> void asyncTaskExcutor(
            AsyncTask<Params, Progress, Result> task, Params... input) {
        // If the executor refuses the task, the exception is logged and the task does not run; the
        // caller gets no signal of this.
        try {
            task.execute(input);
        } catch (RejectedExecutionException e) {
            LogUtils.e(e);
        }
    }

    /**
     * 将字符串长度转为中文等文本字符长度
     * 
     * @param src 文本
     * @return 文本字符长度
     */
    public static int calculateTextCharacterLength(String src) {
        // Halves the weighted length and rounds up: "ab中" weighs 1+1+2=4 and gives 2, while "abc"
        // weighs 3 and also gives 2.
        return (int) Math.ceil(Utils.calculateTextLength(src) / 2.0);
    }

    /**
     * 计算字符串长度(中文为2，英文为1)
     * 
     * @param src 字符串
     * @return 长度
     */
    public static int calculateTextLength(String src) {
        if (TextUtils.isEmpty(src)) {
            return 0;
        }
        int srcLength = src.length();
        // Stays true while every character seen is a space or a newline; in that case the total is
        // forced to 0 after the loop, so "  \n" counts as 0.
        boolean emptyText = true;
        int len = 0;
        for (int idx = 0; idx < srcLength; ++idx) {
            // codePointAt is cast down to char. A surrogate pair is visited twice: first as the
            // full code point cut to 16 bits, then as its low surrogate, which alone adds 2.
            char c = (char) src.codePointAt(idx); // 得到字符串中第idx个位置的字符
            if (emptyText && c != ' ' && c != '\n') {
                emptyText = false; // 这段代码用来判断是不是空行
            }
            // Characters up to 0xFF (ASCII and Latin-1, such as 'a' or 'é') add 1; anything above,
            // such as '中', adds 2.
            if (c > 0x00FF) {
                //非英文字符为2个长度
                len += 2;
            } else {
                len += 1;
            }
        }
        if (emptyText) {
            //空行字数为0
            len = 0;
        }
        return len;
    }

    /**
     * 格式化获取数字
     * 
     * @param context
     * @param count
     * @return
     */
    public static String formatCount(final Context context, int count) {
        String tmp = "";
            // isEnLanguage returns false for every context, so the branch that runs is the one
            // using the ten-thousand unit string.
            if (Utils.isEnLanguage(context)) {
                // Example: 12345 gives num 0 and "12k"; 2,500,000 gives "2m"; anything above
                // 99,999,999 gives "99m".
                if (count <= 9999) {
                    tmp = "" + count;
                } else if (count > 99999999) {
                    tmp = "99m";
                } else {
                    int num = count / 1000000;
                    if (num <= 0) {
                        tmp = (count / 1000) + "k";
                    } else {
                        tmp = num + "m";
                    }
                }
            } else {
                // Counts up to 9999, including negative ones, are printed as they are. 12345 gives
                // "1" plus the ten-thousand unit, and anything above 99,999,999 is capped at
                // "9999" plus the unit.
                if (count <= 9999) {
                    tmp = "" + count;
                } else if (count > 99999999) {
                    tmp = "9999" + context.getString(R.string.num_tenthousand);
                } else {
                    tmp = (count / 10000) + context.getString(R.string.num_tenthousand);
                }
            }

        return tmp;
    }

    /**
     * 时间线时间格式化：<br>
     * 1.1分钟内：刚刚 <br>
     * 2.今天内：xx分钟前/xx小时前 <br>
     * 3.昨天：昨天 时间 <br>
     * 4.今年其他时间：月日 <br>
     * 5.其他：年月日 <br>
     * 
     * @param context
     * @param dateTime
     * @return
     */
    public static String formatDateTimeLine(Context context, Date dateTime) {
        // A null date gives an empty string, not a placeholder.
        if (dateTime == null) {
            return "";
        }
        long diffInMinute = 0; // 存放分钟差
        long diffInHour = 0; // 存放小时差
        String dateStr = null;
        // The three boundaries are tested from oldest to newest (year start, yesterday start,
        // today start), so each branch only sees dates that are later than the boundary before it.
        long thisYearStart = getThisYearStartTime();
        // Start of today in millis; it is the upper bound of the "yesterday" branch.
        long diffInSec = getTodayStartTime();
        long yesterdayStart = getYesterdayStartTime();
        long now = new Date().getTime();
        Date nowDate = new Date(now);
        // For a date in the future this difference is negative; such a date passes all three
        // boundary tests and both duration tests fail, so it is shown as the "moment" text.
        long diffInTime = nowDate.getTime() - dateTime.getTime();
        String minutePlurals;
        // The English format puts a space between number and label, so 5 minutes would read "5
        // min" there and "5" plus the label here.
        if (Utils.isEnLanguage(context)) {
            minutePlurals = "%d %s";
        } else {
            minutePlurals = "%d%s";
        }
        // 不是 中文的话，使用英文的复数形式，有多少分钟前，即使是1分钟，也是按照复数形式输出一些。。。
        if (dateTime.getTime() < thisYearStart) {
            // 今年之前的时间
            dateStr = getDateFormatYearNotime(context).format(dateTime);
        } else if (dateTime.getTime() < yesterdayStart) {
            // 今年内 非昨天、今天时间
            dateStr = getDateFormatMonthNotime().format(dateTime);
        } else if (dateTime.getTime() < diffInSec) {
            // 昨天
            dateStr = context.getString(R.string.yesterday) + " "
                    + getDateFormatYesterday().format(dateTime);
        } else if (diffInTime > HOUR) {
            // Example: posted 3 h 10 min ago today gives 11,400,000 ms, divided by 3,600,000 is 3
            // hours. Exactly one hour is not greater than HOUR, so it falls to the minute branch
            // and shows 60 minutes.
            diffInHour = (int) (diffInTime / HOUR);
            String hourLabel = context.getString(R.string.hour_label_plural);
            dateStr = String.format(minutePlurals, diffInHour, hourLabel);
        } else if (diffInTime > MINUTE) {
            // Example: 150,000 ms gives 2 minutes; exactly 60,000 ms is not greater than MINUTE
            // and shows the "moment" text.
            diffInMinute = (int) (diffInTime / MINUTE);
            String minuteLabel = context.getString(R.string.minute_label_plural);
            dateStr = String.format(minutePlurals, diffInMinute, minuteLabel);
        } else {
            dateStr = context.getString(R.string.moment);
        }
        return dateStr;
    }

    /**
     * 微博详情时间
     * 
     * @param context
     * @param dateTime
     * @return
     */
    public static String formatDateWeiboDetail(Context context, Date dateTime) {
        if (dateTime == null) {
            return "";
        }
        String dateStr = null;
        long thisYearStart = getThisYearStartTime();
        // Dates before this year's start use the year format, later ones the shorter same-year
        // format; the context is not read.
        if (dateTime.getTime() < thisYearStart) {
            // 非今年内的时间
            dateStr = getDateFormatYear().format(dateTime);
        } else {
            // 今年内的时间
            dateStr = getDateFormat().format(dateTime);
        }
        return dateStr;
    }

    /**
     * Same as formatCount except that the English branch switches to "k" above 999 instead of
     * 9999, so 1500 gives "1k". The other branch matches formatCount exactly.
     */
    public static String formatDetailWeiboCount(Context context, int count) {
        String tmp = "";
        if (Utils.isEnLanguage(context)) {
            if (count <= 999) {
                tmp = "" + count;
            } else if (count > 99999999) {
                tmp = "99m";
            } else {
                int num = count / 1000000;
                if (num <= 0) {
                    tmp = (count / 1000) + "k";
                } else {
                    tmp = num + "m";
                }
            }
        } else {
            if (count <= 9999) {
                tmp = "" + count;
            } else if (count > 99999999) {
                tmp = "9999" + context.getString(R.string.num_tenthousand);
            } else {
                tmp = (count / 10000) + context.getString(R.string.num_tenthousand);
            }
        }
        return tmp;
    }

    /**
     * 从View中获取所在的Activity
     * 
     * @param mView View
     * @return Activity，获取失败时为null
     */
    public static Activity getActivityFromView(View mView) {
        // getContext is called outside the try, so a null view throws instead of returning null.
        Context viewContext = mView.getContext();
        Activity mContext;
        try {
            // Only one wrapper level is unwrapped. A view whose context is a ContextWrapper around
            // the Activity yields the Activity. A deeper wrap or a non-wrapper context throws a
            // ClassCastException, which is caught and turned into null.
            if (viewContext instanceof Activity) {
                mContext = (Activity) viewContext;
            } else {
                Context context = ((ContextWrapper) viewContext).getBaseContext();
                mContext = (Activity) context;
            }
            return mContext;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return 返回第二层的Content的高度或父类的高度
     */
    public static int getChildLayoutHeight(PullDownView pull) {
        if (pull == null) {
            return 0;
        }
        int h = 0;
        final View contentView = pull.getContentView();
        if (contentView != null) {
            h = contentView.getMeasuredHeight();
            // Before the content view is measured its height is 0, so the container's measured
            // height is used; if both are 0 the result is 0.
            if (h <= 0 && pull.getMeasuredHeight() > 0) {
                h = pull.getMeasuredHeight();
            }
        } else {
            h = pull.getMeasuredHeight();
        }
        return h;
    }

    /**
     * @return 返回第二层的Content的宽度或父类的宽度
     */
    public static int getChildLayoutWidth(PullDownView pull) {
        // Same choice as getChildLayoutHeight, applied to widths: content width first, then the
        // container's width when the content is not yet measured.
        if (pull == null) {
            return 0;
        }
        int w = 0;
        final View contentView = pull.getContentView();
        if (contentView != null) {
            w = contentView.getMeasuredWidth();
            if (w <= 0 && pull.getMeasuredWidth() > 0) {
                w = pull.getMeasuredWidth();
            }
        } else {
            w = pull.getMeasuredWidth();
        }
        return w;
    }
    /**
     * 获取当前的线程的调用栈，用于日志输出
     * 
     * @return
     */
    private static String getCurrentThreadStackTraces() {
        StringBuilder sb = new StringBuilder();
        // getAllStackTraces snapshots every live thread, but only the calling thread's frames are
        // read.
        Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
        StackTraceElement[] ste = threads.get(Thread.currentThread());
        if (ste != null) {
            for (StackTraceElement s : ste) {
                if (s != null) {
                    String className = s.getClassName();
                    String methodName = s.getMethodName();
                    int lineNum = s.getLineNumber();
                    // Keeps only frames from the app's own package and drops the frames of this
                    // helper and of the two methods that lead into it, so the text starts at the
                    // real caller. Each kept frame becomes "class method line" on its own line.
                    if (className.startsWith("com.sina.wbsupergroup")
                            && !methodName.equals("getCurrentThreadStackTraces")
                            && !methodName.equals("translationThrowable")
                            && !methodName.equals("handleErrorEvent")) {
                        sb.append(className);
                        sb.append(" ");
                        sb.append(methodName);
                        sb.append(" ");
                        sb.append(lineNum);
                        sb.append("\n");
                    }
                }
            }
        }
        return sb.toString();
    }

    /** 今年内的日期格式 */
    private static SimpleDateFormat getDateFormat() {
        // Created on first use from Constants.DATE_FORMAT; the same instance is reused by every
        // caller after that.
        if (sdf == null) {
            sdf = new SimpleDateFormat(Constants.DATE_FORMAT);
        }
        return sdf;
    }

    /**
     * 获得无时间的日期格式
     * 
     * @return
     */
    public static SimpleDateFormat getDateFormatMonthNotime() {
        if (sdfMonthNoTime == null) {
            sdfMonthNoTime = new SimpleDateFormat(Constants.DATE_FORMAT_MONTH_NO_TIME);
        }
        return sdfMonthNoTime;
    }

    /** 往年日期 */
    private static SimpleDateFormat getDateFormatYear() {
        if (sdfYear == null) {
            sdfYear = new SimpleDateFormat(Constants.DATE_FORMAT_YEAR_NEW);
        }
        return sdfYear;
    }

    /**
     * 格式化时间（小程序）
     */
    private static SimpleDateFormat getDateFormatYearMiniprogram() {
        // Unlike the cached formats, this builds a new instance on every call.
        return new SimpleDateFormat(Constants.DATE_FORMAT_YEAR_MINIPROGRAM);
    }

    /**
     * 获得不含时间的年月日格式
     * 
     * @return
     */
    public static SimpleDateFormat getDateFormatYearNotime(Context context) {
        // The context argument is not used; the format is cached like the others.
        if (sdfYearNoTime == null) {
            sdfYearNoTime = new SimpleDateFormat(Constants.DATE_FORMAT_YEAR_NO_TIME);
        }
        return sdfYearNoTime;
    }

    /**
     * 获得昨天的格式
     * 
     * @return
     */
    public static SimpleDateFormat getDateFormatYesterday() {
        if (sdfYesterday == null) {
            // Built from the DATE_FORMAT_TODAY pattern and stored in the yesterday field; the time
            // shown after the "yesterday" label uses this pattern.
            sdfYesterday = new SimpleDateFormat(Constants.DATE_FORMAT_TODAY);
        }
        return sdfYesterday;
    }

    /**
     * 获取默认的用户头像
     * 
     * @return 默认用户头像
     */
    public static Bitmap getDefaultPortrait(final Context context) {
        // The cast assumes the theme returns a BitmapDrawable. Because the bitmap is shared, a
        // caller that recycles it makes the next call load it again.
        if (portrait == null || portrait.isRecycled()) {
            BitmapDrawable drawable = (BitmapDrawable) Theme.getInstance(context)
                    .getDrawableFromIdentifier(R.drawable.avator_default);
            portrait = drawable.getBitmap();
        }
        return portrait;
    }

    /**
     * 获取默认用户头像的Shader
     *
     * @return 默认用户头像的Shader
     */
    public static BitmapShader getDefaultPortraitShader(final Context context) {
        // Rebuilt when the default bitmap it was built from has been recycled.
        if (portraitShader == null || portrait == null || portrait.isRecycled()) {
            // getDefaultPortrait runs first and reloads the bitmap if needed, so the new shader
            // wraps a live bitmap. CLAMP repeats the edge pixels outside the bitmap's bounds.
            portraitShader = new BitmapShader(getDefaultPortrait(context), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        return portraitShader;
    }

    /**
     * 格式化获取来源URL
     * 
     * @param source
     * @return
     */
    public static String getFormatSoucreUrl(String source) {
        if (!TextUtils.isEmpty(source)) {
            Matcher matcher = srcUrlPattern.matcher(source);
            if (matcher.find() && matcher.groupCount() > 0) {
                source = matcher.group(1);
            }
        }
        return source;
    }

    /**
     * 将来源拆分为普通文本和链接片段
     * 
     * @param source
     * @return
     */
    public static List<WeiboSource> getFormatSource(String source) {
        // Returns an empty list, never null, for empty input.
        List<WeiboSource> sources = new ArrayList<>();
        if (TextUtils.isEmpty(source)) {
            return sources;
        }
        Matcher matcher = sourcePattern.matcher(source);
        int lastEnd = 0;
        // Splits the source into alternating plain and link pieces. "via <a href=\"u\">App</a>
        // now" gives ("", "via ", plain), ("u", "App", link), ("", " now", plain). lastEnd moves
        // past each match so that text between two anchors is kept.
        while (matcher.find()) {
            try {
                if (matcher.groupCount() >= 2) {
                    if (lastEnd < matcher.start()) {
                        // 链接前的普通文本
                        sources.add(new WeiboSource("", source.substring(lastEnd, matcher.start()), false));
                    }
                    sources.add(new WeiboSource(matcher.group(1), matcher.group(2), true));
                    lastEnd = matcher.end();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Adds any text after the last anchor; with no anchor at all, the whole source becomes one
        // plain piece.
        if (lastEnd < source.length()) {
            sources.add(new WeiboSource("", source.substring(lastEnd, source.length()), false));
        }
        return sources;
    }

    /**
     * 格式化获取来源Description
     * 
     * @param source
     * @return
     */
    public static String getFormatSourceDesc(String source) {
        if (!TextUtils.isEmpty(source)) {
            Matcher matcher = srcPattern.matcher(source);
            // Removes every tag and keeps the text between them; an empty or null source is
            // returned unchanged.
            source = matcher.replaceAll("");
        }
        return source;
    }

    /**
     * 获取全局背景
     * 
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Drawable getGlobalBackground(Context context) {
        final Theme theme = Theme.getInstance(context);
        Drawable drawable = theme.getDrawableFromIdentifier(R.drawable.global_background);
        // Only bitmap drawables can tile, so a background of any other kind is returned as the
        // theme gave it.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return drawable;
    }

    /**
     * 在文本中查找关键词位置，跳过已有可点击区域的位置
     * 
     * @param context
     * @param spannableString
     * @param keywords
     * @param rangeList 结果列表
     */
    public static void getKeywordRangesfromText(
            Context context, SpannableStringBuilder spannableString,
            List<MBlogKeyword> keywords, List<KeywordClickableSpan.KeywordRange> rangeList) {
        if (keywords == null) {
            return;
        }
        // A null builder is treated as empty text.
        String text = new String(
                spannableString == null ? "" : spannableString.toString());
        for (MBlogKeyword keyword : keywords) {
            String keywordStr = keyword.getTitle();
            int beginindex = 0;
            int endIndex = 0;
            // Finds each non-overlapping occurrence and restarts the search just past it. For text
            // "a#t#b#t#" and keyword "#t#", the ranges are [1,4) and [5,8). A range is added only
            // when no ClickableSpan is found at the keyword's first character position.
            while (text.indexOf(keywordStr, beginindex) != -1) {
                int realIndex = text.indexOf(keywordStr, beginindex);
                endIndex = realIndex;
                ClickableSpan[] recentSpans = spannableString.getSpans(
                        endIndex, endIndex, ClickableSpan.class);
                if (recentSpans == null || recentSpans.length <= 0) {
                    // Ranges found for earlier keywords are not spans yet, so later keywords can
                    // still produce ranges that overlap them.
                    rangeList.add(new KeywordClickableSpan.KeywordRange(keyword, endIndex,
                            endIndex + keywordStr.length()));
                }
                beginindex = endIndex + keywordStr.length();
            }
        }
    }

    /**
     * 获取列表背景
     * 
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Drawable getListBackground(Context context) {
        final Theme theme = Theme.getInstance(context);
        Drawable selectorDrawable = theme.getDrawableFromIdentifier(R.drawable.list_item_bg);
        Drawable defaultDrawable = theme.getDrawableFromIdentifier(R.drawable.list_background);

        // The fallback is added only when the list item drawable is a state list. Any other
        // drawable comes back as it is, without the tiled default.
        if (selectorDrawable instanceof StateListDrawable) {
            if (defaultDrawable instanceof BitmapDrawable) {
                Rect rect = selectorDrawable.getBounds();
                ((BitmapDrawable) defaultDrawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                // The tiled default takes the selector's current bounds, which may still be empty
                // if the selector has not been laid out.
                defaultDrawable.setBounds(rect);
            }
            ((StateListDrawable) selectorDrawable).addState(new int[0], defaultDrawable);
        }
        return selectorDrawable;
    }

    /**
     * 获取exception的rootCause
     *
     * @param throwable
     * @return
     */
    public static Throwable getRootCause(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        // Follows getCause to the deepest cause. A RuntimeException caused by an IOException
        // caused by an UnknownHostException yields the UnknownHostException; an exception with no
        // cause yields itself.
        Throwable result = throwable.getCause();
        while (result != null) {
            throwable = result;
            result = throwable.getCause();
        }

        return throwable;
    }

    /**
     * 获取SDCard路径
     * 
     * @return SDCard路径
     */
    public static String getSDPath() {
        // Without mounted storage the result is always "", and nothing is cached.
        if (FileUtils.hasSDCardMounted()) {
            // The path is looked up once and cached; if it came back null, "" is stored and the
            // lookup is repeated on the next call.
            if (TextUtils.isEmpty(sSDPath)) {
                File sdPath = Environment.getExternalStorageDirectory();
                sSDPath = (sdPath != null) ? sdPath.toString() : "";
            }
            return sSDPath;
        }
        return "";
    }

    public static int getScreenDensity(Context context) {
        if (context == null) {
            return 0;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Rounds the density scale to the nearest whole number: 1.5 gives 2, 2.75 gives 3, 3.0
        // gives 3. Text-size helpers use the result as a pixel step.
        return (int) (dm.density + 0.5);
    }

    /**
     * 获取今年的开始时间<br>
     * 每天进行更新
     * 
     * @return
     */
    public static long getThisYearStartTime() {
        // Setting DAY_OF_YEAR to 1 and clearing the time keeps the current year, in the default
        // time zone, giving local midnight of January 1.
        if (sYearStart == 0 || isDayChanged(sTodayStart)) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_YEAR, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.MILLISECOND, 0);
            sYearStart = c.getTimeInMillis();
        }
        return sYearStart;
    }

    public static long getTodayStartTime() {
        // Recomputes local midnight when nothing is cached, when the cached value is 24 hours or
        // more old, or when it lies in the future. Example: cached 00:00, now 23:59 the same day
        // keeps the cache; at 00:00 the next day, now minus DAY equals the cached value and
        // triggers a refresh.
        if (isDayChanged(sTodayStart)) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.MILLISECOND, 0);
            sTodayStart = c.getTimeInMillis();
        }
        return sTodayStart;
    }

    /**
     * 转型{@link Context} to {@link WeiboContext}
     * 
     * @param context Context
     * @return {@link WeiboContext}
     */
    public static WeiboContext getWBContextFromContext(Context context) {
        try {
            // Same one-level unwrap as getActivityFromView. An Activity that does not implement
            // the target type, a non-wrapper context, or a null context (getBaseContext is then
            // called on null) all end in the catch and return null.
            if (context instanceof Activity) {
                return (WeiboContext) context;
            } else {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                return (WeiboContext) baseContext;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取WEB的正则表达式
     * 
     * @return
     */
    public static Pattern getWebPattern() {
        // Compiled on first request and reused.
        if (webpattern == null) {
            webpattern = Pattern.compile(PATTERN_HTTP);
        }
        return webpattern;
    }

    public static int getWindowDensity(Context context) {
        // Reads the default display's densityDpi, such as 480 on an xxhdpi screen; a null context
        // throws here.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display dm = wm.getDefaultDisplay();
        DisplayMetrics dMetrics = new DisplayMetrics();
        dm.getMetrics(dMetrics);

        return dMetrics.densityDpi;
    }

    /**
     * 判断是否以gif结尾
     * 
     * @return
     */
    public static boolean isEndWithGif(String url) {
        if (url == null) {
            return false;
        }
        URL urlObj;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            // An unparsable string, such as one with no scheme, falls back to a substring test, so
            // "img.gif.png" counts as true.
            return url.toLowerCase().indexOf(".gif") != -1;
        }
        String path = urlObj.getPath();
        if (path == null) {
            return false;
        }
        return path.toLowerCase().endsWith(".gif");
    }

    /**
     * 是否开启硬件加速
     * 
     * @param view
     * @return
     */
    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    public static boolean isHardwareAccelerated(View view) {
        try {
            Method isHardwareAccelerated = View.class.getMethod("isHardwareAccelerated");
            // The method is called by reflection; any failure is logged and the result is false.
            return (Boolean) isHardwareAccelerated.invoke(view);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return false;
    }

    /**
     * 是否高密度手机
     * 
     * @param context
     * @return
     */
    public static boolean isHighDpi(Context context) {
        // -1 marks "not computed yet"; the value is computed once and kept for the life of the
        // process.
        if (sIsH < 0) {
            int density = getWindowDensity(context);
            // Example: 240 dpi gives 240/160 + 0.5 = 2.0. Because of the added 0.5, 160 dpi gives
            // exactly 1.5 and also passes, while 120 dpi gives 1.25 and fails.
            sIsH = (float) density / 160 + 0.5f;
        }

        return sIsH >= 1.5f;
    }

    /**
     * 是否为魅族手机
     * 
     * @return
     */
    public static boolean isMeiZu() {
        String manufacturer = Build.MANUFACTURER; // 获取制造商
        // The manufacturer string must contain the lowercase substring tested here; a null
        // manufacturer returns false.
        if (manufacturer == null || !manufacturer.toLowerCase().contains("meizu")) {
            return false;
        }
        String product = Build.DEVICE;
        // This device name is treated as having no bar and returns false before any reflection.
        if (product.toLowerCase().equals("mx")) {
            // mx是特例，按没有SmartBar处理
            return false;
        } else {
            try {
                // hasSmartBar is looked up by reflection on Build and is absent on most builds.
                // Any lookup or invoke failure is swallowed, and the result is false.
                Class<?> pro_class = Class.forName("android.os.Build");
                Method hasSmartBar = pro_class.getMethod("hasSmartBar");
                boolean hasSmartbar = (Boolean) hasSmartBar.invoke(null);// 执行hasSmartBar方法
                if (hasSmartbar) {
                    return true;
                }

            } catch (Exception ex) {
            }
            return false;
        }
    }

    /**
     * 检查是否隐藏可见
     * 
     * @param status
     * @return
     */
    public static boolean isVisibleTypeValide(Status status) {
        if (status == null) {
            return false;
        }
        // Delegates to the private overload, which checks the visible type.
        return isVisibleTypeValide(status.getVisible());
    }

    /**
     * 是否超高密度手机
     * 
     * @param context
     * @return
     */
    public static boolean isXXHighDpi(Context context) {
        if (sIsXXH < 0) {
            int density = getWindowDensity(context);
            // Uses the same formula as isHighDpi but its own cache. Example: 480 dpi gives 3.5 and
            // passes; 400 dpi gives exactly 3.0 and passes; 320 dpi gives 2.5 and fails.
            sIsXXH = (float) density / 160 + 0.5f;
        }

        return sIsXXH >= 3.0;
    }

    /**
     * 解析异常详细信息
     * 
     * @param ex
     * @return
     */
    public static String parseException(Throwable ex) {
        if (ex == null) {
            return "";
        }
        StringBuilder strBulider = new StringBuilder();
        ByteArrayOutputStream baos = null;
        PrintStream ps = null;
        try {
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);

            // printStackTrace already writes the full "Caused by" chain for ex.
            ex.printStackTrace(ps); // 获取异常log信息
            // The bytes are taken before the cause loop runs, so only the output of
            // ex.printStackTrace reaches the result; the traces printed in the loop are written to
            // the stream afterwards and are not read.
            byte[] traceBytes = baos.toByteArray();
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(ps);
                cause = cause.getCause();
            }
            // Decoded with the platform default charset; the result ends with a tab.
            strBulider.append(new String(traceBytes));
            strBulider.append("\t");
        } catch (Exception e) {

        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
            }
        }
        return strBulider.toString();
    }

    /**
     * 移除微博正文中需要隐藏的短链接
     * 
     * @param status
     */
    public static void removeShortUrl(Status status) {
        if (status == null) {
            return;
        }
        List<MblogCard> urlList = status.getUrlList();
        if (urlList == null) {
            return;
        }
        for (int i = 0; i < urlList.size(); i++) {
            MblogCard card = urlList.get(i);
            // Only cards that have a short URL and are marked hidden are removed from the text.
            if (!TextUtils.isEmpty(card.getShort_url()) && card.hide()) {
                String shortStr = card.getShort_url();
                // The short URL is used as a regex, so brackets are escaped to match literally.
                if (shortStr.contains("[") || shortStr.contains("]")) {
                    shortStr = shortStr.replaceAll("\\[", "\\\\[");
                    shortStr = shortStr.replaceAll("\\]", "\\\\]");
                }
                if (shortStr.contains("$")) {
                    shortStr = shortStr.replaceAll("\\$", "\\\\\\$");
                }
                // A null text becomes "", and an invalid pattern leaves the text unchanged (see
                // safeReplaceString).
                status.setText(Utils.safeReplaceString(
                        status.getText(), shortStr, ""));
                // A repost also has the same link removed from its original post's text, read and
                // written with the true flag.
                if (status.isRetweetedBlog()) {
                    status.setText(Utils.safeReplaceString(
                            status.getText(true), shortStr, ""), true);
                }
            }
        }
    }

    /**
     * 将某字符串中需要隐藏的短链接去除
     * 
     * @param disp
     * @param containers
     * @param type
     * @return
     */
    public static String removeShortUrlFromString(String disp, List<MblogCard> containers, int type) {
        // Without a card list the string is returned untouched. A null string stays null unless
        // some card is hidden, in which case it becomes "".
        if (containers == null) {
            return disp;
        }
        for (int i = 0; i < containers.size(); i++) {
            MblogCard card = containers.get(i);
            if (!TextUtils.isEmpty(card.getShort_url()) && card.hide()) {
                String shortStr = card.getShort_url();
                if (shortStr.contains("[") || shortStr.contains("]")) {
                    shortStr = shortStr.replaceAll("\\[", "\\\\[");
                    shortStr = shortStr.replaceAll("\\]", "\\\\]");
                }
                if (shortStr.contains("$")) {
                    shortStr = shortStr.replaceAll("\\$", "\\\\\\$");
                }
                disp = Utils.safeReplaceString(disp, shortStr, "");
            }
        }
        return disp;
    }

    public static void removeViewHardWareAccelerated(View view) {
        try {
            // A software layer makes this view draw without hardware acceleration; any failure is
            // only logged.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * 获取圆角图片<br>
     * 把bitmap绘制到指定大小的圆角canvas中
     * 
     * @param resourceBitmap
     * @param longerLength
     * @param shorterLength
     * @param radius
     * @return
     */
    public static Bitmap roundedBitmap(
            final Bitmap resourceBitmap, int longerLength, int shorterLength, int radius) {

        // -1 means "use the source size". A 200x100 source with both sizes at -1 and radius 10
        // gives a 200x100 image with 10 px corners.
        if (longerLength == -1) {
            longerLength = resourceBitmap.getWidth();
        }
        if (shorterLength == -1) {
            shorterLength = resourceBitmap.getHeight();
        }

        Bitmap output = Bitmap.createBitmap(longerLength, shorterLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect src = new Rect(0, 0, resourceBitmap.getWidth(), resourceBitmap.getHeight());

        Rect dst = new Rect(0, 0, longerLength, shorterLength);
        RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);
        // The rounded rectangle is drawn first as a mask. SRC_IN then keeps bitmap pixels only
        // where the mask is opaque, so swapping these two steps would lose the rounding.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The whole source rectangle is stretched into the destination, so the aspect ratio is not
        // kept when the two sizes differ.
        canvas.drawBitmap(resourceBitmap, src, dst, paint);
        return output;
    }

    /**
     * @param bmp
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap scaledBitmap(Bitmap bmp, int newWidth, int newHeight) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // The two axes scale independently: a 100x50 bitmap asked for 200x200 scales by 2 and 4.
        float scaleWidth = ((float) newWidth) / w;
        float scaleHeight = ((float) newHeight) / h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on. When no scaling is needed the platform may return the source bitmap
        // itself rather than a copy.
        bmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
        return bmp;
    }

    /**
     * 设置评论楼层昵称字体大小
     * 
     * @param view
     */
    public static void setFloorCommentNickNameTextSize(TextView view) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null) {
            return;
        }

        // The font size comes from the app-wide context, the density from the view's. Example: a
        // 45 px setting on a density-3 screen gives 45 - 6 = 39 px.
        int textSize = FontSizeSettingActivity.getCurrentFontsize(com.sina.weibo.wcfc.utils.Utils.getContext());
        textSize -= Utils.getScreenDensity(context) * 2;
        // The size is set only when it differs, which avoids needless relayout when views are
        // rebound.
        if (Float.compare(view.getTextSize(), textSize) != 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * 设置评论子评论字体大小
     * 
     * @param view
     */
    public static void setSubCommentContentTextSize(TextView view) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null) {
            return;
        }

        // Same result as the floor nickname size: the current font setting minus twice the rounded
        // density.
        int textSize = FontSizeSettingActivity.getCurrentFontsize(com.sina.weibo.wcfc.utils.Utils.getContext()) - Utils
                .getScreenDensity(
                        context) * 2;
        if (Float.compare(view.getTextSize(), textSize) != 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * 设置二级内容字体（如被转发微博内容)
     * 
     * @param view TextView
     */
    public static void setSubContentTextSize(TextView view) {
        // There is no null check here, so a null view throws. The size is one density step below
        // the setting, so 45 px at density 3 gives 42 px.
        int fontSize = FontSizeSettingActivity.getCurrentFontsize(com.sina.weibo.wcfc.utils.Utils.getContext());
        fontSize -= Utils.getScreenDensity(view.getContext()) * 1;
        if (Float.compare(view.getTextSize(), fontSize) != 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    /**
     * 设置一级内容字体（如微博消息内容）
     * 
     * @param textView TextView
     */
    public static void setTextSize(TextView textView) {
        // Primary text uses the font setting exactly, in pixels; the setting is read twice.
        if (Float
                .compare(textView.getTextSize(),
                        FontSizeSettingActivity.getCurrentFontsize(com.sina.weibo.wcfc.utils.Utils.getContext())) != 0) {
            textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    FontSizeSettingActivity.getCurrentFontsize(com.sina.weibo.wcfc.utils.Utils.getContext()));
        }
    }

    /**
     * 停止列表的惯性滚动
     * 
     * @param listView
     */
    public static void stopScroll(AbsListView listView) {
        if (listView == null) {
            return;
        }
        try {
            // Reads the platform's private fling runnable by reflection. Where the field or method
            // does not exist, the exception is swallowed and the list keeps scrolling.
            Field finalFiled = AbsListView.class.getDeclaredField("mFlingRunnable");
            finalFiled.setAccessible(true);
            Object mFlingRunnableObj = finalFiled.get(listView);
            if (mFlingRunnableObj != null) {
                Method method = Class.forName("android.widget.AbsListView$FlingRunnable").getDeclaredMethod(
                        "endFling");
                method.setAccessible(true);
                // endFling on the live runnable stops the inertial scroll at its current position.
                method.invoke(mFlingRunnableObj);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 外部异常解析
     * 
     * @param ctx
     * @param t
     * @return 异常显示信息
     */
    public static String translationExternalThrowable(
            final Context ctx, Throwable t, boolean isErrorFirst, boolean detailLog) {
        String msg = "";
        if (t instanceof WeiboApiException) {
            msg = t.getMessage();
            // "Reason:" is 7 characters, so "HTTP 400 Reason: bad token" keeps " bad token",
            // leading space included.
            if (msg.contains("Reason:")) {
                int starIndex = msg.indexOf("Reason:");
                msg = msg.substring(starIndex + 7);
            }
            String errno = ((WeiboApiException) t).getErrno();
            int errnum = 0;
            try {
                // A non-numeric code is treated as 0 for the reserved-code check, but the original
                // string is still what gets printed.
                errnum = Integer.parseInt(errno);
            } catch (NumberFormatException e) {
            }
            // Unless the code is reserved, the server text is replaced with a generic message, but
            // the code is still appended.
            if (!ErrorCodeUtils.isReservationCode(errnum)) {
                // 非保留错误码
                msg = ctx.getString(R.string.weibo_api_error_normal);
            }
            return assembleErrorMsg(errno, msg, isErrorFirst);
        } else if (t instanceof APIException) {
            APIException e = (APIException) t;
            // When the error says it should not be shown, the empty string tells the caller to
            // show nothing.
            if (e.getErrorMessage().ignoreMsg()) {
                // 不需要提示框
                return "";
            }
            String msgType = e.getErrorMessage().getMsgType();
            final String errTitle = e.getErrorMessage().getErrorMessage();
            final String errContent = e.getErrorMessage().getMsgDesc();
            // The alert check comes before any code handling: with type "alert" and both title and
            // content present, the result is "" whether or not a dialog can be shown.
            if ("alert".equals(msgType) && !TextUtils.isEmpty(errTitle) && !TextUtils.isEmpty(errContent)) {
                /**
                 * alert方式放前面判断
                 * 1.前端弹出对话框，不方便拼接错误码
                 * 2.无数据提示等场景会携带错误码但不需要显示错误码
                 */
                if (ctx != null && ctx instanceof Activity) {
                    // Posting to the main looper lets this run from a background thread; the
                    // dialog is shown only when ctx is an Activity.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            WeiboDialog.Builder builder = WeiboDialog.Builder.createPromptDialog(ctx, new WeiboDialog.OnDialogClickListener(){
                                @Override
                                public void onClick(boolean positiveBut, boolean neutralBut, boolean negativeBut){
                                }
                            });
                            builder.setTitleText(errTitle);
                            // The button label is read from the app-wide context, not from ctx.
                            builder.setButton1Text(com.sina.weibo.wcfc.utils.Utils.getContext().getString(R.string.ok));
                            builder.setContentText(errContent);
                            builder.show();
                        }
                    });
                }
                return "";
            }
            msg = t.getMessage();
            // When the code is to be hidden, errno is "". Parsing then fails and gives 0, and
            // assembleErrorMsg returns the message alone without parentheses.
            String errno = e.getErrorMessage().ignoreMsgCode() ? "" : e.getErrorMessage().getErrorCode();
            int errnum = 0;
            try {
                errnum = Integer.parseInt(errno);
            } catch (NumberFormatException e1) {
            }
            if (!ErrorCodeUtils.isReservationCode(errnum)) {
                // 非保留错误码
                msg = ctx.getString(R.string.weibo_api_error_normal);
            }
            return assembleErrorMsg(errno, msg, isErrorFirst);
        }
        else {
            // 无法连接服务器错误 null/SocketException/ConnectTimeoutException....
            String bad_network = "";
            // Each network failure type gets the same bad-network text with its own fixed code, so
            // callers can tell them apart only by the code.
            if (t instanceof NoRouteToHostException) {
                bad_network = ctx.getString(R.string.empty_prompt_bad_network);
                return assembleErrorMsg(ErrorCodeUtils.ERROR_CODE_NOROUTETOHOSTEXCEPTION.toString(), bad_network, isErrorFirst);
            } else if (t instanceof SocketTimeoutException) {
                bad_network = ctx.getString(R.string.empty_prompt_bad_network);
                return assembleErrorMsg(ErrorCodeUtils.ERROR_CODE_SOCKETTIMEOUTEXCEPTION.toString(), bad_network, isErrorFirst);
            } else if (t instanceof UnknownHostException) {
                bad_network = ctx.getString(R.string.empty_prompt_bad_network);
                return assembleErrorMsg(ErrorCodeUtils.ERROR_CODE_UNKNOWNHOSTEXCEPTION.toString(), bad_network, isErrorFirst);
            }
            else if (t instanceof XmlPullParserException) {
                // Parser failures are also shown as a bad-network message, under the data-parse
                // code.
                bad_network = ctx.getString(R.string.empty_prompt_bad_network);
                return assembleErrorMsg(ErrorCodeUtils.ERROR_CODE_DATA_PASER_ERROR.toString(), bad_network, isErrorFirst);
            } else if(t instanceof FileNotFoundException) {
                bad_network = ctx.getString(R.string.file_not_exist);
                return assembleErrorMsg(ErrorCodeUtils.ERROR_CODE_FILE_UPLOAD_FILE_NOT_FOUND.toString(), bad_network, isErrorFirst);
            }
            else if (Constants.PROJECT_TOAST_DETAILLOG_ENABLE || detailLog) {
                // 打开日志信息的情况下，选择打开堆栈信息
                if (t == null) {
                    // With no throwable at all, the filtered stack of the current thread shows
                    // where the error was reported from.
                    String errMsg = getCurrentThreadStackTraces();
                    msg = ctx.getString(R.string.InternalException) + ":" + errMsg;
                } else if (TextUtils.isEmpty(t.getMessage())) {
                    String errMsg = parseException(t);
                    msg = ctx.getString(R.string.InternalException) + ":" + errMsg;
                } else {
                    String errMsg = t.getMessage();
                    msg = ctx.getString(R.string.InternalException) + ":" + errMsg;
                }

                // Only the first line is kept, so "Internal:java.io.IOException: x\n\tat ..."
                // becomes "Internal:java.io.IOException: x".
                int index = msg.indexOf('\n');
                if (index > -1) {
                    msg = msg.substring(0, index);
                }
            } else {
                // Every other case, including a null throwable without detail logging, falls back
                // to the bad-network text.
                msg = ctx.getString(R.string.empty_prompt_bad_network);
            }
        }
        // Everything that reaches this point carries the internal-error code.
        return assembleErrorMsg(ErrorCodeUtils.ERROR_CODE_INTERNAL_ERROR.toString(), msg, isErrorFirst);
    }

    /**
     * 异常解析
     * 
     * @param ctx
     * @param t
     * @return
     */
    public static String translationThrowable(Context ctx, Throwable t) {
        // Shorthand that puts the code after the message and disables detail logging.
        return translationThrowable(ctx, t, false);
    }

    /**
     * 异常解析
     * 
     * @param ctx
     * @param t
     * @return
     */
    public static String translationThrowable(Context ctx, Throwable t, boolean isErrorFirst) {
        // Keeps the caller's ordering and disables detail logging.
        return translationThrowable(ctx, t, isErrorFirst, false);
    }

    /**
     * 检查可见类型是否有效
     * 
     * @param visible
     * @return
     */
    private static boolean isVisibleTypeValide(Visible visible) {
        if (visible == null) {
            return false;
        }
        int type = visible.getType();
        // Only visible types 1, 3, 4, 6 and 9 count as valid; any other value returns false.
        switch (type) {
            case 3:
            case 4:
            case 1:
            case 6:
            case 9:
                return true;
            default:
                return false;
        }
    }

    /**
     * 设置LayoutTextView的字体大小
     * 
     * @param textView LayoutTextView
     */
    public static void setTextSize(LayoutTextView textView) {
        // LayoutTextView variant of the primary text size: the font setting exactly, in pixels.
        if (Float.compare(textView.getTextSize(), FontSizeSettingActivity.getCurrentFontsize(com.sina.weibo.wcfc.utils.Utils.getContext())) != 0) {
            textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, FontSizeSettingActivity.getCurrentFontsize(com.sina.weibo.wcfc.utils.Utils.getContext()));
        }
    }

    /**
     * 异常解析
     *
     * @param ctx
     * @param throwable
     * @param isErrorFirst
     * @param showDetailLog
     * @return
     */
    public static String translationThrowable(Context ctx, Throwable throwable, boolean isErrorFirst, boolean showDetailLog) {
        // Unwrapping first lets a wrapped network error map to its own code: a RuntimeException
        // around a SocketTimeoutException yields the socket-timeout code.
        return translationExternalThrowable(ctx, getRootCause(throwable), isErrorFirst, showDetailLog);
    }

    /**
     * 设置二级内容字体（如被转发微博内容)
     *
     * @param textView LayoutTextView
     */
    public static void setSubContentTextSize(LayoutTextView textView) {
        // LayoutTextView variant of the secondary size: one density step below the font setting.
        int fontSize = FontSizeSettingActivity.getCurrentFontsize(com.sina.weibo.wcfc.utils.Utils.getContext());
        fontSize -= Utils.getScreenDensity(textView.getContext()) * 1;
        if (Float.compare(textView.getTextSize(), fontSize) != 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    /**
     * 设置一级内容字体（如微博消息内容）
     *
     * @param textView TextLayoutParams
     */
    public static void setTextSize(TextLayoutParams textView) {
        if (Float
                .compare(textView.getTextSize(),
                        FontSizeSettingActivity.getCurrentFontsize(com.sina.weibo.wcfc.utils.Utils.getContext())) != 0) {
            // TextLayoutParams takes the raw size with no unit argument.
            textView.setTextSize(FontSizeSettingActivity.getCurrentFontsize(com.sina.weibo.wcfc.utils.Utils.getContext()));
        }
    }

    public static String formatCount(Context context, int count, Status status,
                                     int scenario) {
        ABManager app_config = AppCore.getInstance().getAppManager(ABManager.class);
        // The strategy path is used only when a status exists and the app has an ABManager;
        // otherwise the plain formatter is used. A status with no strategy still falls back to the
        // plain formatter in the next overload.
        if (status != null && app_config != null) {
            // 读取ab下发策略,如果有策略，按照策略显示，如果没有策略，还继续使用原来的方法显示
            return Utils.formatCount(context, count, status.mNumberDisplayStrategy,
                    scenario);
        } else {
            return Utils.formatCount(context, count);
        }
    }

    public static String formatCount(Context context, int count,
                                     NumberDisplayStrategy numberDisplayStrategy, int scenario) {
        // The strategy text replaces the number only when the scenario matches, the text is
        // non-empty and the count reaches the minimum. With minimum 1000 and text "999+", 1500
        // shows "999+" and 500 shows "500".
        if (numberDisplayStrategy != null
                && Utils.numberDisplayStrategyMatch(numberDisplayStrategy, scenario)
                && !TextUtils.isEmpty(numberDisplayStrategy.display_text)
                && count >= numberDisplayStrategy.display_text_min_number) {
            return numberDisplayStrategy.display_text;
        } else {
            return Utils.formatCount(context, count);
        }
    }

    public static boolean numberDisplayStrategyMatch(
            NumberDisplayStrategy numberDisplayStrategy, int scenario) {
        int apply_scenario_flag = numberDisplayStrategy.apply_scenario_flag;
        // The flags are treated as bit sets: apply flags 6 and scenario 2 share bit 2 and match,
        // while scenario 1 shares nothing. A zero or negative value on either side never matches.
        return apply_scenario_flag > 0 && scenario > 0
                && (apply_scenario_flag & scenario) > 0;
    }

    public static String formatCount(final Context context, long count) {
        // Large counts are clamped to fit an int: 5,000,000,000 becomes 2,147,483,646, which the
        // int formatter then caps at "9999" plus the unit.
        if (count >= Integer.MAX_VALUE) {
            count = Integer.MAX_VALUE - 1;
        }
        return formatCount(context, (int) count);
    }

    /**
     * 列表是否为null或为空
     * 
     * @param list
     * @return
     */
    public static <E> boolean IsNullOrEmpty(List<E> list) {
        return list == null || list.size() == 0;
    }

    /**
     * 检查图片下载策略是否有效
     * 
     * @return true：有效 false：无效
     */
    public static boolean isOptionalImage(Context context) {
        // Only a Wi-Fi connection, as reported by NetUtils, counts as allowing optional images.
        if (NetUtils.isWifi(context)) {
            return true;
        }

        return false;
    }

    /**
     * 是否启用友盟统计
     * 
     * @return
     */
    public static boolean isUserUmeng() {

        return true;
    }

    /**
     * 格式化时间（小程序）<br>
     * 区分今年与往年的格式
     * 
     * @param dateTime
     * @return
     */
    public static String formatMiniprogramDate(Date dateTime) {
        if (dateTime == null) {
            return "";
        }
        String dateStr = null;
        long thisYearStart = Utils.getThisYearStartTime();
        // Dates before this year's start use the full year pattern, later ones the same-year
        // pattern; both formats are built fresh on each call.
        if (dateTime.getTime() < thisYearStart) {
            // 非今年的时间，显示完整时间
            dateStr = Utils.getDateFormatYearMiniprogram().format(dateTime);
        } else {
            // 今年的时间
            dateStr = Utils.getDateFormatMiniprogram().format(dateTime);
        }
        return dateStr;
    }

    /**
     * 格式化详单页时间（小程序）
     */
    private static SimpleDateFormat getDateFormatMiniprogram() {
        return new SimpleDateFormat(Constants.DATE_FORMAT_MINIPROGRAM);
    }

    /**
     * 根据dpi和像素获取结果
     * 
     * @param context
     * @param dip
     * @return
     */
    public static int dipToPX(final Context context, final float dip) {
        // The cast truncates: 10 dip at density 2.75 is 27.5 and gives 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context
                .getResources().getDisplayMetrics());
    }

    /**
     * 根据缩放比例进行取整
     * 
     * @param context
     * @return
     */
    public static float getScale(Context context) {
        int density = getWindowDensity(context);
        // Same rounding offset as the density flags: 320 dpi gives 2.5 and 240 dpi gives 2.0.
        return (float) density / 160 + 0.5f;
    }

    /**
     * 获取昵称后缀的字体大小
     * 
     * @param context
     * @return
     */
    public static int getNickNameSurfixTextSize(Context context) {
        int size = context.getResources().getDimensionPixelSize(
                R.dimen.feed_nickname_surfix_textsize);
        // Example: a 42 px dimension on a density-3 screen gives 39 px.
        size -= Utils.getScreenDensity(context) * 1;
        return size;
    }

    /**
     * 获取昵称的字体大小
     * 
     * @param context
     * @return
     */
    public static int getNickTextSize(Context context) {
        int size = context.getResources().getDimensionPixelSize(
                R.dimen.feed_middle_textsize);
        // One density step below the middle text dimension.
        size -= Utils.getScreenDensity(context) * 1;
        return size;
    }

    /**
     * 获取时间字体大小
     */
    public static int getTimeTextSize(Context context) {
        int size = context.getResources().getDimensionPixelSize(
                R.dimen.feed_middle_textsize);
        // Four density steps below the same dimension, so 42 px at density 3 gives 30 px.
        size -= Utils.getScreenDensity(context) * 4;
        return size;
    }

    /**
     * 计算x在[x0, x1]区间内的比例，超出区间时取0或1
     * 
     * @param x
     * @param x0
     * @param x1
     * @return
     */
    public static float getSpecialFraction(long x, long x0, long x1) {
        // Example: x=150 in [100, 300] gives 50/200 = 0.25. When x0 equals x1, one of the two
        // range checks always returns first, so the division never sees a zero.
        if (x <= x0) {
            return 0;
        } else if (x >= x1) {
            return 1;
        }
        return (x - x0) * 1.0f / (x1 - x0);
    }

    public static long getYesterdayStartTime() {
        // Exactly 24 hours before today's cached midnight; it shares that cache and its refresh
        // rule.
        return Utils.getTodayStartTime() - DAY;
    }

    /**
     * 判断记录的时间是否需要更新（未记录、早于一天前或晚于当前时间）
     * 
     * @param lastTime
     * @return
     */
    private static boolean isDayChanged(long lastTime) {
        long now = System.currentTimeMillis();
        // A cached time in the future also counts as changed, which covers a device clock that has
        // been set back.
        if (lastTime == 0 || lastTime <= now - DAY || lastTime >= now) {
            return true;
        }
        return false;
    }

    /**
     * 判断语言环境
     * 
     * @return
     */
    public static boolean isEnLanguage(Context context) {
        // Returns false for every context, so each formatter here takes its non-English branch.
        return false;
    }

    public static boolean isNewVideoCardRatio(PicInfo picInfo) {
        return false;
    }

    /**
     * 是否为仅主页可见的微博
     * 
     * @param status
     * @return
     */
    public static boolean isPageOnlyMblog(Status status) {
        if (status == null) {
            return false;
        }
        // Checks the blog type against exactly two values, 256 and 258.
        return status.getMblogType() == 256 || status.getMblogType() == 258;
    }

    /**
     * 是否为私密群组微博
     * 
     * @param status
     * @return
     */
    public static boolean isPrivateGroupMblog(Status status) {
        if (status == null) {
            return false;
        }
        // Checks the blog type against the single value 128.
        return status.getMblogType() == 128;
    }

    /**
     * -1 means "not computed"; once set, these values never change, so later density changes are
     * not picked up.
     */
    private static float sIsXXH = -1;
    private static float sIsH = -1;

    /**
     * 是否是大字体
     * 
     * @param ctx
     * @return
     */
    public static boolean isLargeFont(Context ctx) {
        // Returns false for every context.
        return false;
    }

    /**
     * 正则替换，表达式非法时返回原文本，文本为null时返回空串
     * 
     * @param src
     * @param regex
     * @param replacement
     * @return
     */
    private static String safeReplaceString(String src, String regex, String replacement) {
        // A null source gives "", and a pattern that fails to compile returns the source
        // unchanged. Callers here pass "" as the replacement, so replacement syntax plays no part.
        if (src != null) {
            try {
                return src.replaceAll(regex, replacement);
            } catch (PatternSyntaxException e) {
                return src;
            }
        }
        return "";
    }
}
