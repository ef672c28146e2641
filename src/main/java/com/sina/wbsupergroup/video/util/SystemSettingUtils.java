/*
 * Reads and changes screen brightness and music volume. The Window-based methods change only the
 * given Activity's brightness, while the ContentResolver methods read and write the system
 * settings. saveScreenBrightness switches brightness to manual mode before storing a level, since
 * a stored level is used in manual mode. The volume methods all act on STREAM_MUSIC through
 * AudioManager.
 */
package com.sina.wbsupergroup.video.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcfc.utils.Utils;

/**
 * 提供系统相关的工具类
 */
public class SystemSettingUtils {

    // app内调整亮度
    public static void changeAppBrightness(Activity context, int brightness) {
        Window window = context.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Passing -1 removes the window override, so the system brightness applies again.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // A value of 0 or below, other than -1, becomes 5 so the window never goes fully dark.
            // The 0–255 scale maps to 0–1, so 128 gives about 0.50.
            brightness = brightness <= 0 ? 5 : brightness;
            lp.screenBrightness = brightness / 255.0f;
        }
        window.setAttributes(lp);
    }

    // 修改当前窗口亮度
    public static void setScreenBrightness(Activity context, int value) {
        Window window = context.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // No clamping happens here: 0 gives 0f, and values outside 0–255 fall outside the 0–1
        // range.
        lp.screenBrightness = value / 255f;
        window.setAttributes(lp);
    }


    // 获取系统亮度
    public static int getScreenBrightness(ContentResolver resolver) {
        // 255, the top of the scale, is returned when the setting cannot be read.
        int screenBrightness = 255;
        try {
            screenBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {

        }
        return screenBrightness;
    }


    // 获取系统当前屏幕模式
    public static int getScreenMode(ContentResolver resolver) {
        // 0 is returned on failure; it equals SCREEN_BRIGHTNESS_MODE_MANUAL.
        int screenMode = 0;
        try {
            screenMode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {

        }
        return screenMode;
    }


    // 设置系统屏幕模式
    public static void setScreenMode(ContentResolver resolver, int screenMode) {
        try {
            // Writing system settings needs write-settings permission (see
            // checkScreenBrightenable); failures are only printed.
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, screenMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 保存 screen brightness
    public static void saveScreenBrightness(ContentResolver cr, int brightness) {
        try {
            int mode = SystemSettingUtils.getScreenMode(cr);
            if (mode != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                SystemSettingUtils.setScreenMode(cr, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

            Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前音量
     *
     * @return
     */
    public static int getCurrentVoice(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 获取最大音量
     *
     * @return
     */
    public static int getMaxVoice(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    // 设置音量大小

    public static void setVoice(Context context, int index) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Flags of 0 change the volume without showing the system volume panel.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    public static void setVoiceView(Context context, int rights) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The toast shows "max;current" as read before the adjustment below.
        ToastUtilsNew.showToast(Utils.getContext(), "" + maxVolume + ";" + currentVolume);

        // 0 lowers the volume by one step and 1 raises it, both showing the system UI; any other
        // value changes nothing beyond the toast.
        if (rights == 0) {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        } else if (rights == 1) {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * 检测系统屏幕的调节权限
     *
     * @param context
     * @return true 有权限进行屏幕调节 false 没权限
     */
    public static boolean checkScreenBrightenable(Context context) {
        // Below API 23, write-settings permission is granted at install time, and
        // Settings.System.canWrite only exists from API 23.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (Settings.System.canWrite(context)) {
            return true;
        } else {
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 23) {
                // Without the runtime grant, the result comes from a stored
                // "settedSystemAuthority" flag, which defaults to false.
                return context.getSharedPreferences("settedSystemAuthority", Context.MODE_PRIVATE).getBoolean("settedSystemAuthority", false);
            }
            return false;
        }
    }
}
