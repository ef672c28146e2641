/*
 * Each getInstance call wraps a SharedPreferences file taken from the application context, so the
 * wrapper holds no Activity. Reads pass straight through. Each put and remove opens its own editor
 * and commits synchronously on the calling thread. The default and composer files have separate
 * names, and getComposerSharedPrefernece returns the raw SharedPreferences rather than a wrapper.
 */
package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * A named SharedPreferences file with put methods that commit at once.
 */
public class SharePrefManager {
    private static final String DEFAULT_NAME = "wbsupergroup_pref";
    private static final String COMPOSER_NAME = "composer_pref";

    private final SharedPreferences mSp;

    private SharePrefManager(SharedPreferences sp) {
        mSp = sp;
    }

    public static SharePrefManager getInstance(Context context, String name) {
        return getInstance(context, name, Context.MODE_PRIVATE);
    }

    public static SharePrefManager getInstance(Context context, String name, int mode) {
        // A mode of 2 is replaced with MODE_PRIVATE; any other mode is passed on as given.
        return new SharePrefManager(context.getApplicationContext().getSharedPreferences(name, mode == 2 ? Context.MODE_PRIVATE : mode));
    }

    public static SharePrefManager getDefaultInstance(Context context) {
        return getInstance(context, DEFAULT_NAME);
    }

    /** The same default file as getDefaultInstance. */
    public static SharePrefManager getDefaultSystemInstance(Context context) {
        return getDefaultInstance(context);
    }

    public static SharedPreferences getComposerSharedPrefernece(Context context) {
        return context.getApplicationContext().getSharedPreferences(COMPOSER_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a fresh editor; nothing is saved until the caller calls apply or commit on it.
     */
    public SharedPreferences.Editor getEditor() {
        return mSp.edit();
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes to disk before it returns, and its boolean result is dropped. Writing
        // several keys this way costs one disk write each, while a single editor from getEditor
        // batches them.
        mSp.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        mSp.edit().putLong(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).commit();
    }

    public Map<String, ?> getAll() {
        return mSp.getAll();
    }

    public void remove(String key) {
        mSp.edit().remove(key).commit();
    }
}
