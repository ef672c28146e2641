/*
 * Reads the active network from ConnectivityManager. A missing service, no active network, or a
 * network that is not connected all count as none.
 */
package com.sina.weibo.unifypushsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network type for the push http calls: 0 none, 1 mobile, 2 other, 3 wifi.
 */
public class NetworkUtils {

    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return PushHttpManager.NONE;
        }
        // Only wifi and mobile are told apart. Ethernet, bluetooth, vpn and any other type all
        // give 2.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 3;
            case ConnectivityManager.TYPE_MOBILE:
                return 1;
            default:
                return 2;
        }
    }
}
