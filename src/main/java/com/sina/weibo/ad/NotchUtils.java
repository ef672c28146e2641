/*
 * Detects whether the device has a notch or display cutout and adjusts windows and views around
 * it. Each vendor probe reads a different source: a package-manager feature, a system property, a
 * reflected vendor class or an Android resource. It stores its answer in a static int cache where
 * -1 means not yet probed, 1 yes and 0 no, so later calls read the cache and a caught failure
 * settles as 0. Most combined helpers check isHuaweiNotch before isXiaomiNotch, and they fall back
 * to the status bar height when no notch height is found.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sina.weibo.mobileads.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotchUtils {

    public static final String TAG = "NotchUtils";

    /**
     * All probe caches share the -1/1/0 encoding, and nothing here resets them.
     */
    public static int oppoNotchCache = -1;
    public static int ftFeatureCache = -1;
    public static int huaweiNotchCache = -1;
    public static int miuiNotchCache = -1;
    public static int displayCutoutCache = -1;
    /**
     * Pixel height chosen by getNotchHeight, -1 until it is first computed.
     */
    public static int notchHeightCache = -1;

    /**
     * 包含挖孔屏在内的所有异形屏
     */
    public static boolean hasAnyNotch(Context context) {
        // Short-circuits left to right, so later probes, and their caches, run only when earlier
        // ones answer no. hasNotchExcludingCutout is the same chain without the cutout-resource
        // check.
        return isVivoNotch(context) || isOppoNotch(context) || isXiaomiNotch(context) || isHuaweiNotch(context) ||
                hasSystemCutout(context);
    }

    /**
     * 除挖孔屏外的异形屏
     */
    public static boolean hasNotchExcludingCutout(Context context) {
        return isVivoNotch(context) || isOppoNotch(context) || isXiaomiNotch(context) || isHuaweiNotch(context);
    }

    public static boolean isOppoOrVivoNotch(Context context) {
        return isOppoNotch(context) || isVivoNotch(context);
    }

    public static boolean hasNotchSupport(Context context) {
        return isHuaweiNotch(context) || isXiaomiNotch(context);
    }

    public static int getNotchHeight(Context context) {
        if (notchHeightCache == -1) {
            int notchHeight = 0;
            if (isHuaweiNotch(context)) {
                // Index 1 is the height, as getHuaweiNotchSize documents; a failed lookup yields
                // 0.
                notchHeight = NotchUtils.getHuaweiNotchSize(context)[1];
            }

            // Not an else: if both probes answered yes, the resource height overwrites the earlier
            // value.
            if (isXiaomiNotch(context)) {   //小米
                notchHeight = NotchUtils.getNotchHeightFromRes(context);
            }

            // A height of 0 falls back to the status bar height, and the result is cached. For
            // example, 0 with an 80 px status bar caches 80.
            notchHeightCache = notchHeight == 0 ? DisplayUtils2.getStatusBarHeight(context) : notchHeight;
        }
        return notchHeightCache;
    }

    /**
     * Only the first matching probe decides; a device matching neither reports false.
     */
    public static boolean isNotchStatusEnabled(Context context) {
        if (isHuaweiNotch(context)) {
            return isHuaweiNotchEnabled(context);
        } else if (isXiaomiNotch(context)) {
            return isForceBlackEnabled(context);
        }
        return false;
    }

    public static void clearNotchFlags(Context context, Window window) {
        if (isHuaweiNotch(context)) {
            clearHuaweiNotchFlags(window);
        } else if (isXiaomiNotch(context)) {
            disableCutoutMode(window);
        }
    }

    /**
     * The first matching probe wins. Unlike clearNotchFlags, there is a third branch, which calls
     * setVivoPinHole with true.
     */
    public static void enableNotchFlags(Context context, Window window) {
        if (isHuaweiNotch(context)) {
            addHuaweiNotchFlags(window);
        } else if (isXiaomiNotch(context)) {
            enableCutoutMode(window);
        } else if (isVivoNotch(context)) {
            setVivoPinHole(window, true);
        }
    }

    public static boolean isOppoNotch(Context context) {
        // Asks the package manager for a system feature. There is no try block, so an exception
        // here propagates and the cache stays -1.
        if (oppoNotchCache == -1) {
            oppoNotchCache = context.getPackageManager()
                    .hasSystemFeature("com.oppo.feature.screen.heteromorphism") ? 1 : 0;
        }
        return oppoNotchCache == 1;
    }

    /**
     * 通过系统资源 config_mainBuiltInDisplayCutout 判断是否有挖孔屏
     */
    public static boolean hasSystemCutout(Context context) {
        // Fetches the platform string resource by name. A missing resource (id 0) or an empty
        // string counts as no cutout, and any exception also caches 0.
        if (displayCutoutCache == -1) {
            int isCutout = 0;
            try {
                Resources res = context.getResources();
                int resId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
                String displayCutout = null;
                if (resId > 0) {
                    displayCutout = res.getString(resId);
                }
                isCutout = (displayCutout != null && !TextUtils.isEmpty(displayCutout)) ? 1 : 0;
            } catch (Exception e) {
            }
            displayCutoutCache = isCutout;
            return isCutout == 1;
        }
        return displayCutoutCache == 1;
    }

    public static boolean isVivoNotch(Context context) {
        // Looks up a platform class and method by reflection and invokes the static method with
        // the fixed flag shown; a missing class or method, or a false answer, caches 0.
        if (ftFeatureCache == -1) {
            int isNotch = 0;
            try {
                Class<?> ftFeature = Class.forName("android.util.FtFeature");
                Method method = ftFeature.getMethod("isFeatureSupport", int.class);
                if (method != null) {
                    isNotch = ((Boolean) method.invoke(null, 0x00000020)) ? 1 : 0;
                }
            } catch (Exception e) {
            }
            ftFeatureCache = isNotch;
        }

        return ftFeatureCache == 1;
    }

    /**
     * Reads a secure setting that defaults to 0, so an absent setting means false; it is not
     * cached and is read again on each call.
     */
    public static boolean isHuaweiNotchEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0) == 1;
    }

    public static boolean isXiaomiNotch(Context context) {
        // Reads the system property by reflection on android.os.SystemProperties with default 0.
        // Only the exact value 1 counts; any other value or a failure caches 0.
        if (miuiNotchCache == -1) {
            int isNotch = 0;
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
                isNotch = (Integer) getInt.invoke(systemProperties, "ro.miui.notch", 0);
            } catch (Exception e) {
            }
            miuiNotchCache = isNotch == 1 ? 1 : 0;
        }

        return miuiNotchCache == 1;
    }

    /**
     * 允许内容延伸到刘海区域
     */
    public static void enableCutoutMode(Window win) {
        // On API 28 and later, the layoutInDisplayCutoutMode field is set to 1 by reflection, and
        // the attributes are written back even if that failed. Earlier versions call
        // Window.addExtraFlags by reflection with the two bits shown, ignoring any failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = win.getAttributes();
            try {
                Class<?> layoutParamsClass = lp.getClass();
                Field layoutInDisplayCutoutMode = layoutParamsClass.getField(
                        "layoutInDisplayCutoutMode");
                layoutInDisplayCutoutMode.setInt(lp, 1);
            } catch (Exception e) {

            }
            win.setAttributes(lp);
        } else {
            try {
                Method method = Window.class.getMethod("addExtraFlags", int.class);
                method.invoke(win, 0x00000200 | 0x00000100);
            } catch (Exception e) {
            }
        }
    }

    public static void disableCutoutMode(Window win) {
        // Mirror of enableCutoutMode: writes 0 into the same field on API 28 and later, and on
        // earlier versions clears the same two extra-flag bits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = win.getAttributes();
            try {
                Class<?> layoutParamsClass = lp.getClass();
                Field layoutInDisplayCutoutMode = layoutParamsClass.getField(
                        "layoutInDisplayCutoutMode");
                layoutInDisplayCutoutMode.setInt(lp, 0);
            } catch (Exception e) {

            }
            win.setAttributes(lp);
        } else {
            try {
                Method method = Window.class.getMethod("clearExtraFlags", int.class);
                method.invoke(win, 0x00000200 | 0x00000100);
            } catch (Exception e) {
            }
        }
    }


    public static void offsetViewBelowNotch(View view) {
        offsetViewBelowNotch(view, 0);
    }


    /**
     * Translates the view down by the notch height minus extraHeight, falling back to the full
     * notch height when that is not positive. With a height of 80, extraHeight 20 gives 60 and
     * extraHeight 100 gives 80.
     */
    public static void offsetViewBelowNotch(View view, int extraHeight) {
        if (view == null) {
            return;
        }
        int notchHeight = getNotchHeight(view.getContext());
        int marginY = notchHeight - extraHeight;
        view.setTranslationY(marginY > 0 ? marginY : notchHeight);
    }

    /**
     * 从系统资源 notch_height 获取刘海屏高度
     */
    public static int getNotchHeightFromRes(Context context) {
        // Returns 0 when the platform dimen resource is absent; not cached.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 返回int数组，result[0]代表刘海的宽度，result[1]代表刘海的高度
     */
    public static int[] getHuaweiNotchSize(Context context) {
        // Calls the vendor class's static getNotchSize by reflection; any failure returns {0, 0},
        // so callers read a height of 0.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean isHuaweiNotch(Context context) {
        // Uses the same reflected vendor class as getHuaweiNotchSize, asking hasNotchInScreen; a
        // failure caches 0.
        if (huaweiNotchCache == -1) {
            int isNotch = 0;
            try {
                ClassLoader cl = context.getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                isNotch = ((Boolean) (get.invoke(HwNotchSizeUtil))).booleanValue() ? 1 : 0;
            } catch (Exception e) {
            }
            huaweiNotchCache = isNotch;
        }

        return huaweiNotchCache == 1;
    }

    /**
     * Wraps the window's current attributes in the reflected LayoutParamsEx class and clears the
     * given mask bit through it; every failure, including a missing class, is swallowed.
     */
    public static void clearHuaweiNotchFlags(Window win) {
        try {
            WindowManager.LayoutParams layoutParams = win.getAttributes();
            int mask = 0x00010000;
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls
                    .getConstructor(new Class[]{WindowManager.LayoutParams.class});
            Object layoutParamsExObj = con.newInstance(new Object[]{layoutParams});
            Method clearHwFlags = layoutParamsExCls.getMethod("clearHwFlags", int.class);
            clearHwFlags.invoke(layoutParamsExObj, mask);
        } catch (Exception e) {
        }
    }

    /**
     * Same as clearHuaweiNotchFlags but calls addHwFlags; the local named clearHwFlags holds that
     * addHwFlags method.
     */
    public static void addHuaweiNotchFlags(Window win) {
        try {
            WindowManager.LayoutParams layoutParams = win.getAttributes();
            int mask = 0x00010000;
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls
                    .getConstructor(new Class[]{WindowManager.LayoutParams.class});
            Object layoutParamsExObj = con.newInstance(new Object[]{layoutParams});
            Method clearHwFlags = layoutParamsExCls.getMethod("addHwFlags", int.class);
            clearHwFlags.invoke(layoutParamsExObj, mask);
        } catch (Exception e) {
        }
    }

    /**
     * 根据刘海高度设置顶部外边距
     */
    public static void setNotchTopMargin(View view, int margin) {
        // Unlike getNotchHeight, this checks isXiaomiNotch first, does not use notchHeightCache
        // and adds margin after the status-bar fallback. For example, no notch height, a 60 px
        // status bar and a margin of 10 set a top margin of 70.
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        int notchTopMargin = 0;
        if (isXiaomiNotch(context)) {
            notchTopMargin = getNotchHeightFromRes(context);
        } else if (isHuaweiNotch(context)) {
            notchTopMargin = getHuaweiNotchSize(context)[1];
        }
        notchTopMargin = notchTopMargin == 0 ? DisplayUtils2.getStatusBarHeight(context) : notchTopMargin;

        notchTopMargin += margin;
        // Only linear, relative and frame layout params get the margin; other types are passed
        // back to setLayoutParams unchanged.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layoutParams;
            layoutParams1.topMargin = notchTopMargin;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
            layoutParams1.topMargin = notchTopMargin;
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) layoutParams;
            layoutParams1.topMargin = notchTopMargin;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 小米隐藏刘海设置
     */
    public static boolean isForceBlackEnabled(Context context) {
        // Reads a global setting that defaults to 0; not cached.
        return Settings.Global.getInt(context.getContentResolver(), "force_black", 0) == 1;
    }


    /**
     * Writes 1 into layoutInDisplayCutoutMode when enabled and 2 otherwise, then applies the
     * attributes. getField throws rather than returning null when the field is missing, and that
     * exception is swallowed, so setAttributes is skipped.
     */
    public static void setVivoPinHole(Window window, boolean vivoEnablePinHole) {
        LogUtils.debug("vivoEnablePinHole:" + vivoEnablePinHole);
        try {
            WindowManager.LayoutParams attributes = window.getAttributes();
            Class<?> attributesClass = attributes.getClass();
            Field field = attributesClass.getField("layoutInDisplayCutoutMode");
            if (field != null) {
                int flag = 1;
                if (!vivoEnablePinHole) {
                    flag = 2;
                }
                field.setInt(attributes, flag);
            }
            window.setAttributes(attributes);
        } catch (Exception e) {
        }
    }

}
