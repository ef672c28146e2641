/*
 * Wraps SharedPreferences reads and writes over two files: a private one and a multi-process one.
 * The Muti methods first ask WBAdSdk.getMultiProcessSP for the multi-process store. When that
 * returns null, they fall back to opening the same file name with MODE_MULTI_PROCESS. Every write
 * goes through apply(), so callers get no success result and the disk write finishes after the
 * call returns.
 */
package com.sina.weibo.mobileads.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.sina.weibo.mobileads.WBAdSdk;

public class KeyValueStorageUtils {

	/**
	 * In each getter, the parameter named key is the default returned when name is absent. In each
	 * setter, it is the value stored under name.
	 */
	public static boolean getBoolean(Context context, String name, boolean key) {
		SharedPreferences share = getPreferences(context);
		return share.getBoolean(name, key);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

	public static int getInt(Context context, String name, int key) {
		SharedPreferences share = getPreferences(context);
		return share.getInt(name, key);
	}

	public static long getLong(Context context, String name, long key) {
		SharedPreferences share = getPreferences(context);
		return share.getLong(name, key);
	}

	/**
	 * The debug log prints name and the default passed in, not the value actually read.
	 */
	public static long getMutiLong(Context context, String name, long key) {
	    LogUtils.debug("MultiProcessSP: getMutiLong() ===> " + name + " = " + key);
	    SharedPreferences share = WBAdSdk.getMultiProcessSP(context, getMultiProcessSpName());
	    if (share != null) {
	        return share.getLong(name, key);
	    } else {
            return getMutiPreferences(context).getLong(name, key);
        }
	}

	/**
	 * The same name is passed to WBAdSdk.getMultiProcessSP and to the fallback, so both paths
	 * target one file name.
	 */
	public static String getMultiProcessSpName() {
	    return "weibo_ad_sdk_muti";
    }

    public static SharedPreferences.Editor getMutiEditor(Context context) {
		return getMutiPreferences(context).edit();
	}

    public static SharedPreferences getMutiPreferences(Context context) {
        // MODE_MULTI_PROCESS makes the platform re-check the file on disk when it is fetched, so
        // values written by another process can be seen.
        return context.getApplicationContext().getSharedPreferences(
                getMultiProcessSpName(),
                Context.MODE_MULTI_PROCESS);
    }

	public static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app. Going through getApplicationContext means the
        // preferences are not tied to an Activity passed in.
        return context.getApplicationContext().getSharedPreferences(
                "weibo_ad_sdk",
                Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String name, String key) {
		SharedPreferences share = getPreferences(context);
		return share.getString(name, key);
	}

    public static String getMutiString(Context context, String name, String key) {
        LogUtils.debug("MultiProcessSP: getMutiString() ===> " + name + " = " + key);
        SharedPreferences share = WBAdSdk.getMultiProcessSP(context, getMultiProcessSpName());
        if (share != null) {
            return share.getString(name, key);
        } else {
            return getMutiPreferences(context).getString(name, key);
        }
    }
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void setBoolean(Context context, String name, boolean key) {
        getEditor(context).putBoolean(name, key).apply();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void setInt(Context context, String name, int key) {
		getEditor(context).putInt(name, key).apply();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void setLong(Context context, String name, long key) {
		getEditor(context).putLong(name, key).apply();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void setMutiLong(Context context, String name, long key) {
	    LogUtils.debug("MultiProcessSP: setMutiLong() ===> " + name + " = " + key);
	    SharedPreferences sharedPreferences = WBAdSdk.getMultiProcessSP(context, getMultiProcessSpName());
	    // The editor comes from whichever store was found, so the write lands in the same store
	    // that getMutiLong reads from first.
	    if (sharedPreferences != null) {
	        sharedPreferences.edit().putLong(name, key).apply();
	    } else {
            getMutiEditor(context).putLong(name, key).apply();
        }
	}


	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void setString(Context context, String name, String key) {
		getEditor(context).putString(name, key).apply();
	}

    public static void setMutiString(Context context, String name, String key) {
        SharedPreferences sharedPreferences = WBAdSdk.getMultiProcessSP(context, getMultiProcessSpName());
        LogUtils.debug("MultiProcessSP: setMutiString() ===> " + name + " = " + key);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(name, key).apply();
        } else {
            getMutiEditor(context).putString(name, key).apply();
        }
    }
}
