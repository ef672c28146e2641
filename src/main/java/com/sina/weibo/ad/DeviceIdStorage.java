/*
 * Thin wrappers over private SharedPreferences files chosen by name; every write goes through
 * apply, so later reads see it at once while it reaches disk in the background.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Named preference files of the tracking code (send queue, extra parameters).
 */
public class DeviceIdStorage {

    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key) {
        // A missing key yields an empty string, never null.
        return getPrefs(context, name).getString(key, "");
    }

    public static void putString(Context context, String name, String key, String value) {
        getPrefs(context, name).edit().putString(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, String name, String key) {
        // Null when the key is absent; per the Android contract the returned set must not be
        // modified.
        return getPrefs(context, name).getStringSet(key, null);
    }

    public static void putStringSet(Context context, String name, String key, Set<String> values) {
        getPrefs(context, name).edit().putStringSet(key, values).apply();
    }

    public static void remove(Context context, String name, String key) {
        getPrefs(context, name).edit().remove(key).apply();
    }

    public static void clear(Context context, String name) {
        // Removes every key in that one file.
        getPrefs(context, name).edit().clear().apply();
    }
}
