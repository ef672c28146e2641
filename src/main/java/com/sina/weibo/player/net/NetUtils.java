/*
 * Reads the active network from the connectivity service, through the SDK's global context, and
 * reduces it to none, mobile or wifi, given as a number or a name.
 */
package com.sina.weibo.player.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sina.weibo.player.WBPlayerSDK;

/** The network the device is on: state 0 none, 1 mobile, 2 wifi. */
public final class NetUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;

    private NetUtils() {
    }

    private static NetworkInfo activeNetwork() {
        Context context = WBPlayerSDK.globalConfig().context();
        // Without a context, or without a connectivity service, every query reports no network.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static int getNetworkState() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected network that is not wifi, such as ethernet, counts as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkClass() {
        switch (getNetworkState()) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_MOBILE:
                return "mobile";
            default:
                return "none";
        }
    }
}
