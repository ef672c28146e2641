/*
 * Reduces ConnectivityManager's active NetworkInfo to simple answers: connected or not, Wi-Fi or
 * mobile, or a generation label. Each of these checks reads it live through getActiveInfo. The
 * only shared state is sCachedState. setNetworkState overwrites it, and isCachedWifi fills it from
 * a live read while it is still negative. downloadZip hands the transfer to the NetWorkManager
 * from AppCore and judges the result by whether the target file exists afterwards.
 */
package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.io.File;

/**
 * Network state: live checks, a cached state kept by the connectivity receiver, and downloads.
 */
public final class NetUtils {
    /**
     * Declaration order matters. getNetworkState returns the ordinal, so NOTHING, MOBILE and WIFI
     * must stay 0, 1 and 2 to match the STATE_ constants.
     */
    public enum NetworkState {
        NOTHING,
        MOBILE,
        WIFI
    }

    public static final int STATE_NONE = 0;
    public static final int STATE_MOBILE = 1;
    public static final int STATE_WIFI = 2;

    /**
     * -1 means not known yet; isCachedWifi replaces any negative value with a live read.
     */
    private static int sCachedState = -1;

    private NetUtils() {
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives null, which every caller treats as disconnected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvalible(Context context) {
        return isNetConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetConnected(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // An active network that is not yet connected counts as not Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static NetworkState getNetworkStateEnum(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkState.NOTHING;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.WIFI : NetworkState.MOBILE;
    }

    /** STATE_NONE, STATE_MOBILE or STATE_WIFI. */
    public static int getNetworkState(Context context) {
        // For example, a connected Wi-Fi network gives WIFI, whose ordinal 2 equals STATE_WIFI.
        return getNetworkStateEnum(context).ordinal();
    }

    public static void setNetworkState(int state) {
        sCachedState = state;
    }

    /** The state the receiver last cached, read live before the first broadcast. */
    public static boolean isCachedWifi(Context context) {
        if (sCachedState < 0) {
            sCachedState = getNetworkState(context);
        }
        return sCachedState == STATE_WIFI;
    }

    /** "wifi", "2g", "3g", "4g", "5g" or "none". */
    public static String getCacheNetworkClass(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Only mobile networks reach this switch. Subtypes not listed, including an unknown one,
        // fall through to "3g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "3g";
        }
    }

    /** 2G, or no network at all. */
    public static boolean isWeakNet(Context context) {
        String networkClass = getCacheNetworkClass(context);
        // Because "none" counts as weak, a disconnected device is also reported as a weak net.
        return "none".equals(networkClass) || "2g".equals(networkClass);
    }

    /** Downloads url into folder path as "name.zip"; null when the download fails. */
    public static File downloadZip(String url, String path, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return null;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dir, name + ".zip");
        try {
            RequestParam param = new RequestParam.Builder().setUrl(url).disableCheckUserValid().build();
            AppCore.getInstance().getAppManager(NetWorkManager.class).download(param, target.getAbsolutePath());
        } catch (Throwable e) {
            com.sina.weibo.wcfc.utils.LogUtils.e(e);
            return null;
        }
        // Success is judged by whether the file exists at the target path after the call, not by
        // anything download returns.
        return target.exists() ? target : null;
    }
}
