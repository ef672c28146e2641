/*
 * Static helpers shared across the app: a stored application Context and current Activity, count
 * and byte-size formatting, package and class checks, broadcasts, and exiting the app. init must
 * run before getContext or quitApp, since both read the Context it stores. setCurrentActivity
 * feeds getCurrentActivity through a weak reference, so the activity can still be collected.
 */
package com.sina.weibo.wcfc.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.widget.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

public final class Utils {

    /**
     * Set only by init to the application context, so it lives for the process and holds no
     * activity.
     */
    private static Context context;
    private static WeakReference<Activity> currentActivity;

    private Utils() {
        // Throws so even reflective construction fails.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static View createLoadingLayout(int textResId, Context context) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.toast_progress_text, null);
        TextView tv = (TextView) v.findViewById(R.id.toast_textview);
        tv.setText(textResId);
        return v;
    }

    public static Context getContext() {
        // Throws NullPointerException with this message when init has not run.
        Objects.requireNonNull(context, "u should init first");
        return context;
    }

    /**
     * Unparseable input, including null, comes back unchanged; parsed values go through
     * getCount(long), so "0" becomes an empty string.
     */
    public static String getCount(String count) {
        try {
            long tmp = Long.parseLong(count);
            count = getCount(tmp);
        } catch (Throwable e) {
            // 无法解析时返回原字符串
        }
        return count;
    }

    /**
     * Empty or null gives null; otherwise like getCount(String) except zero and negatives become
     * "0".
     */
    public static String getCountWithValue(String count) {
        if (TextUtils.isEmpty(count)) {
            return null;
        }
        try {
            long tmp = Long.parseLong(count);
            count = getCountWithValue(tmp);
        } catch (Throwable e) {
            // 无法解析时返回原字符串
        }
        return count;
    }

    public static Activity getCurrentActivity() {
        if (null == currentActivity) {
            return null;
        } else {
            // Null when never set or once the activity has been collected.
            return currentActivity.get();
        }
    }

    public static String getHumanSize(long size) {
        String unit;
        // The "#" pattern drops decimals with half-even rounding: 1536 gives 1.5, shown as "2KB";
        // 500 gives "500BT"; negatives land in the first branch.
        DecimalFormat format = new DecimalFormat("#");
        if (size < 1024) {
            unit = "BT";
            return format.format(size) + unit;
        } else if (size >= 1024 && size < 1024 * 1024) {
            unit = "KB";
            return format.format(((double) size) / 1024) + unit;
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            unit = "MB";
            return format.format(((double) size) / (1024 * 1024)) + unit;
        } else {
            unit = "GB";
            return format.format(((double) size) / (1024 * 1024 * 1024)) + unit;
        }
    }

    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // uri is used as a package name; an unknown package or any other failure leaves the
            // result false.
            PackageInfo packageInfo = pm.getPackageInfo(uri, PackageManager.GET_CONFIGURATIONS);
            installed = packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }


    /**
     * 判断Activity是否在主框架内。
     */
    public static boolean isInMainActivity(Activity activity) {
        Class<?> clazz = null;
        try {
            // Looked up by name on every call; when the class is absent the result is false.
            clazz = Class.forName("com.sina.wbsupergroup.main.MainFrameActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        boolean mainInstance = false;
        if (clazz != null) {
            mainInstance = clazz.isInstance(activity);
        }
        return mainInstance;
    }

    public static boolean isValueAnimatorSupported() {
        try {
            Class.forName("android.animation.ValueAnimator");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 彻底退出应用。
     */
    public static void quitApp() {
        // Reads the field set by init, so init must have run; every task of this app is finished
        // and removed.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
        for (ActivityManager.AppTask task : appTasks) {
            task.finishAndRemoveTask();
        }
    }

    /**
     * 发送仅限本应用接收的广播
     *
     * @param bcIntent 广播需要设置的intent
     */
    public static void sendAppInsideBroadcast(Context context, Intent bcIntent) {
        if (context == null) {
            return;
        }
        String packageName = context.getPackageName();
        // Limits delivery to receivers in this app's package.
        bcIntent.setPackage(packageName);
        context.sendBroadcast(bcIntent);
    }

    /**
     * 判断object是否是Class的子类型
     */
    public static boolean weiboInstanceOf(Object obj,Class classType){
        // A null object gives false; otherwise true for the class itself, its subclasses and
        // implementors.
        return obj != null && weiboInstanceOf(obj.getClass(), classType);
    }

    private static boolean weiboInstanceOf(Class clz,Class classType){
        return classType.isAssignableFrom(clz);
    }

    public static String getCount(long count) {
        String curCount = "";
        // Zero gives an empty string, and so do negatives, which match none of the branches.
        if (count == 0)
            return curCount;
        if (count > 0 && count < 10000) {
            curCount = String.valueOf(count);
        } else if (count >= 10000 && count < 100000000) {
            // Integer division truncates: 123456 gives "12万", 250000000 gives "2亿".
            curCount = count / 10000 + "万";
        } else if (100000000 <= count) {
            curCount = count / 100000000 + "亿";
        }
        return curCount;
    }

    public static String getCountWithValue(long count) {
        String showCount;
        showCount = getCount(count);
        if (TextUtils.isEmpty(showCount)) {
            // Turns the empty result for zero and negatives into "0".
            showCount = "0";
        }
        return showCount;
    }

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static void sendLocalBroadcast(Context context, Intent i) {
        // Delivered only in-process through LocalBroadcastManager, unlike sendAppInsideBroadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    public static void setCurrentActivity(WeakReference<Activity> currentActivity) {
        Utils.currentActivity = currentActivity;
    }
}
