/*
 * Applies a status bar look to activity, fragment and dialog windows from Android M upward, and
 * reports the status bar height only when that look is enabled. Each public updateImmersiveStatus
 * path checks isEnableImmersive, lays content under the status bar, and sets the light-status-bar
 * flag when darkMode is true. It then tries vendor icon-colour hooks in a fixed chain: Xiaomi
 * first, Meizu if that throws, and Leshi, posted on the shared handler, if both throw. One lazily
 * created instance holds that handler.
 */
package com.sina.weibo.wcfc.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 系统状态栏管理器
 *
 * 管理各种系统状态栏方案.
 */

public class ImmersiveManager {

    /**
     * Lays content under both system bars and hides them; IMMERSIVE_STICKY lets a swipe show the
     * bars briefly without clearing the hide flags.
     */
    public static final int FULLSCREEN_PLAY_UI_OPTION =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;


    private static final String FEATURE_IMMERSIVE_BEFORE_MARSHMALLOW = "immersive_before_marshmallow_enable";
    private static ImmersiveManager sInstance;
    private static final int MINI_TRANSPARENT_COLOR = 0x99000000;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * calls getInstance; that thread needs a looper.
     */
    private Handler mHandler = new Handler();

    public static synchronized ImmersiveManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImmersiveManager();
        }
        return sInstance;
    }

    private ImmersiveManager() {
    }

    /**
     * Returns 0 below Android M, the same versions where updateImmersiveStatus does nothing.
     */
    public int getStatusBarHeight(Context context) {
        if (!isEnableImmersive()) {
            return 0;
        }
        return WBSystemUtils.getStatusBarHeight(context);
    }

    /**
     * Delay in milliseconds before the Leshi hook runs after the Meizu hook fails.
     */
    private static final int DELAY = 5;

    public void updateImmersiveStatus(Activity activity, boolean darkMode) {
        if (!isEnableImmersive()) {
            return;
        }

        if (activity == null) {
            return;
        }

        updateImmersive(activity.getWindow(), darkMode);
    }

    /**
     * Delegates to the Activity overload, which does the version check; requireActivity throws
     * when the fragment is detached, and that case is silently skipped.
     */
    public void updateImmersiveStatus(Fragment fragment, boolean darkMode) {
        if (fragment == null) {
            return;
        }

        try {
            updateImmersiveStatus(fragment.requireActivity(), darkMode);
        } catch (Exception e) {
        }
    }

    public void updateImmersiveStatus(Dialog dialog, boolean darkMode) {
        if (!isEnableImmersive()) {
            return;
        }

        updateImmersive(dialog.getWindow(), darkMode);
    }

    @TargetApi(23)
    private void updateImmersive(Window window, boolean darkMode) {
        if (isMARSHMALLOW()) {
            // Replaces every existing system UI flag on the decor view, since setStatusBarUI calls
            // setSystemUiVisibility rather than merging. Example: darkMode true gives
            // LAYOUT_FULLSCREEN | LIGHT_STATUS_BAR, which draws dark icons.
            int uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= 23) {
                if (darkMode) {
                    uiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }
            setXiaomiStatusBarDarkMode(darkMode, window);
            setStatusBarUI(window, uiVisibility);
        }
        else {
            int uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            setStatusBarUI(window, uiVisibility);
        }

    }

    /**
     * 设置状态栏状态，并让状态栏绘制背景：
     * - AndroidM以下：状态栏背景为半透明色
     * - AndroidM及以上：状态栏背景为透明色
     *
     * @param uiVisibility 状态栏状态管理
     */
    private void setStatusBarUI(Window window, int uiVisibility) {
        try {
            window.getDecorView().setSystemUiVisibility(uiVisibility);
            // FLAG_TRANSLUCENT_STATUS must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
            // for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // isLOLLIPOP means below M here and gives the translucent MINI_TRANSPARENT_COLOR; from
            // M up the bar is fully transparent.
            if (isLOLLIPOP()) {
                window.setStatusBarColor(MINI_TRANSPARENT_COLOR);
            } else if (isMARSHMALLOW()) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置状态栏文字颜色，保证状态栏文字可读性（小米方案，失败时改用魅族方案）
     *
     * @param darkMode 是否使用深色状态栏文字
     */
    private void setXiaomiStatusBarDarkMode(boolean darkMode, Window window) {
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            // On devices without this class the lookup throws, and control falls to the Meizu
            // hook.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            // setExtraFlags takes a value and a mask; the mask limits the change to the dark-mode
            // bit, set when darkMode is true and cleared otherwise.
            extraFlagField.invoke(window, darkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            setMeizuStatusBarDarkMode(darkMode, window);
        }
    }

    private void setMeizuStatusBarDarkMode(final boolean darkmode, final Window window) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, hence the null receiver; the flags field belongs to
            // this window's LayoutParams instance.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkmode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Edited LayoutParams only take effect once passed back through setAttributes.
            window.setAttributes(lp);
        } catch (Exception e) {
            // Runs the Leshi hook after DELAY milliseconds on mHandler's looper, not on the
            // caller's thread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLeshiStatusBarDarkMode(darkmode, window);
                }
            }, DELAY);
        }
    }

    private void setLeshiStatusBarDarkMode(boolean darkmode, Window window) {
        int color;
        if (darkmode) {
            //黑色
            color = 0xFF000000;
        } else {
            //白色
            color = 0xFFFFFFFF;
        }

        Class clazz = window.getClass();
        try {
            // Any failure is ignored, ending the fallback chain with no icon-colour change.
            Method extraFlagField = clazz.getMethod("setStatusBarIconColor", Integer.TYPE);
            extraFlagField.invoke(window, color);
        } catch (Exception e) {

        }
    }

    public boolean isEnableImmersive() {
        return isMARSHMALLOW();
    }

    private static final String MESSAGE_COMPOSER_ACTIVIY = "com.sina.weibo.composerinde.MessageComposerActivity";
    private static final String FORWARD_COMPOSER_ACTIVIY= "com.sina.weibo.weiyou.share.WeiyouShareComposerActivity";

    private boolean isMessageComposerActivity(Activity activity) {
        String activityName = activity.getClass().getName();
        if (MESSAGE_COMPOSER_ACTIVIY.equals(activityName)) {
            return true;
        }
        return false;
    }

    private boolean isWeiyouShareComposerActivity(Activity activity) {
        String activityName = activity.getClass().getName();
        if (FORWARD_COMPOSER_ACTIVIY.equals(activityName)) {
            return true;
        }
        return false;
    }

    private boolean isLOLLIPOP() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    private boolean isMARSHMALLOW() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

}
