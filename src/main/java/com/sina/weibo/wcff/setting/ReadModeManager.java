package com.sina.weibo.wcff.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.wcfc.utils.Utils;

/**
 * Keeps the screen brightness and brightness mode to restore after a reading screen.
 */
public class ReadModeManager {
    /** Marks a screen that offers a reading mode. */
    public interface IReadMode {
        boolean enableReadMode();
    }

    private static final String SP_NAME = "read_mode";
    private static final String KEY_SCREEN_BRIGHT = "screen_bright";
    private static final ReadModeManager INSTANCE = new ReadModeManager();

    private ReadModeManager() {
    }

    public static ReadModeManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getSp() {
        return Utils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** {brightness, mode} as text; null when none is kept. */
    public String[] getScreenBright() {
        String value = getSp().getString(KEY_SCREEN_BRIGHT, null);
        return value == null ? null : value.split(",");
    }

    public void saveScreenBright(int brightness, int mode) {
        getSp().edit().putString(KEY_SCREEN_BRIGHT, brightness + "," + mode).apply();
    }
}
