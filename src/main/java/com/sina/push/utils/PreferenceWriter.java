/*
 * Every getter first asks the shared provider when PreferenceUtil.IS_MULTI_PROCESS_SP is true. An
 * MPSPException there is logged, and the read then answers from this process's own
 * SharedPreferences file of the same name. Writes are handed to small task objects that run at
 * once on the calling thread.
 */
package com.sina.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.push.exception.MPSPException;

/**
 * One preferences file of the push sdk. In multi-process mode values go through
 * MPSPContentProvider (multiProcessPref), falling back to this process's own file when the
 * provider fails; otherwise they go straight to the file.
 */
class PreferenceWriter {
    /**
     * Both handles use the same file name, and the manager instance is shared by name across the
     * process.
     */
    final SharedPrefManager multiProcessPref;
    private final SharedPreferences preferences;

    PreferenceWriter(Context context, String name) {
        multiProcessPref = SharedPrefManager.getInstance(context, name);
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    void onMultiProcessError(MPSPException e) {
        // Logged at error level, so the failure prints only while LogUtil is enabled.
        LogUtil.error("multi process preference failed", e);
    }

    void putString(String key, String value) {
        // run() is called directly, so the task runs on the caller's thread before this method
        // returns.
        new PreferenceWriteTask(this, key, value).run();
    }

    void putBoolean(String key, boolean value) {
        new PutBooleanTask(this, key, value).run();
    }

    void putInt(String key, int value) {
        new PutIntTask(this, key, value).run();
    }

    void putLong(String key, long value) {
        new PutLongTask(this, key, value).run();
    }

    String getString(String key, String defValue) {
        if (PreferenceUtil.IS_MULTI_PROCESS_SP) {
            try {
                return multiProcessPref.getString(key, defValue);
            } catch (MPSPException e) {
                onMultiProcessError(e);
            }
        }
        // Also the only path when multi-process mode is off.
        return preferences.getString(key, defValue);
    }

    boolean getBoolean(String key, boolean defValue) {
        if (PreferenceUtil.IS_MULTI_PROCESS_SP) {
            try {
                return multiProcessPref.getBoolean(key, defValue);
            } catch (MPSPException e) {
                onMultiProcessError(e);
            }
        }
        return preferences.getBoolean(key, defValue);
    }

    int getInt(String key, int defValue) {
        if (PreferenceUtil.IS_MULTI_PROCESS_SP) {
            try {
                return multiProcessPref.getInt(key, defValue);
            } catch (MPSPException e) {
                onMultiProcessError(e);
            }
        }
        return preferences.getInt(key, defValue);
    }

    long getLong(String key, long defValue) {
        if (PreferenceUtil.IS_MULTI_PROCESS_SP) {
            try {
                return multiProcessPref.getLong(key, defValue);
            } catch (MPSPException e) {
                onMultiProcessError(e);
            }
        }
        return preferences.getLong(key, defValue);
    }
}
