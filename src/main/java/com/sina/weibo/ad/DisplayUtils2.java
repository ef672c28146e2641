/*
 * Reads screen size and density from DeviceUtil's display metrics and converts between dp and px
 * with rounding; system bar heights come from framework dimension resources.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes and dp/px conversion for the ad views.
 */
public class DisplayUtils2 {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest for positive values: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * DeviceUtil.getDisplayMetrics(context).density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        // Same rounding in reverse: 100 px at density 3 gives 33.3 + 0.5, cast to 33 dp.
        return (int) (px / DeviceUtil.getDisplayMetrics(context).density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtil.getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return DeviceUtil.getDisplayMetrics(context).heightPixels;
    }

    /**
     * Width of the whole display, system bars included.
     */
    public static int getRealScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, falls back to the metrics width.
        if (windowManager == null) {
            return getScreenWidth(context);
        }
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getDensityDpi(Context context) {
        return DeviceUtil.getDisplayMetrics(context).densityDpi;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        // Looks up the framework dimension by name; 0 means the platform has none, and the height
        // is then 0.
        int resId = resources.getIdentifier(name, "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
