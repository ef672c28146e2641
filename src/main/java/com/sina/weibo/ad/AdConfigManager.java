/*
 * Reads the viewability settings from a JSON string stored under KEY_CONFIG in the PREFS
 * preferences. Each getter parses the string again, so a stored update is seen at once, and
 * missing keys fall back to fixed defaults. The config version is cached in a static field, loaded
 * the first time it is asked for and refreshed by onConfigUpdated. sendUrl hands a URL to the
 * monitor manager.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Global settings of the viewability config stored under "mzConfigFile", with the MRC defaults
 * (display 1 s, video 2 s, half of the area visible) when none is stored.
 */
public class AdConfigManager {

    public static final String PREFS = "cn.com.mma.mobile.tracking.sdkconfig";
    public static final String KEY_CONFIG = "mzConfigFile";

    public static int configVersion;

    public static SharedPreferences getPrefs(Context context) {
        return DeviceIdStorage.getPrefs(context, PREFS);
    }

    public static JSONObject getConfig(Context context) {
        String body = getPrefs(context).getString(KEY_CONFIG, null);
        // A missing, empty or unparsable config all yield an empty object, so every getter returns
        // its default.
        if (!TextUtils.isEmpty(body)) {
            try {
                return new JSONObject(body);
            } catch (Exception e) {
                return new JSONObject();
            }
        }
        return new JSONObject();
    }

    public static void onConfigUpdated(Context context) {
        // Takes the stored version. When the stored config has none, the cached value goes up by
        // one so it still changes.
        configVersion = getConfig(context).optInt("version", configVersion + 1);
    }

    public static int getConfigVersion(Context context) {
        // 0 means not loaded yet. A stored version of 0, or none at all, leaves it 0, so the
        // config is read again on each call.
        if (configVersion == 0) {
            configVersion = getConfig(context).optInt("version");
        }
        return configVersion;
    }

    public static int getDisplayVisibleThreshold(Context context) {
        return getConfig(context).optInt("display_visible_ms", 1000);
    }

    public static int getVideoVisibleThreshold(Context context) {
        return getConfig(context).optInt("video_visible_ms", 2000);
    }

    public static int getCheckInterval(Context context) {
        return getConfig(context).optInt("check_interval_ms", 100);
    }

    public static int getMinAreaPercent(Context context) {
        return getConfig(context).optInt("area_percent", 50);
    }

    public static int getLifetime(Context context) {
        // Default of two minutes in milliseconds, 120000.
        return getConfig(context).optInt("lifetime_ms", 2 * 60 * 1000);
    }

    public static void sendUrl(Context context, String url) {
        MonitorManagerImpl.getInstance(context).sendMonitor(url, url, null);
    }
}
