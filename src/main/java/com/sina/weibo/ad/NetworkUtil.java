/*
 * Reads the active network from ConnectivityManager and turns it into a numeric type code.
 * getNetworkStatus then folds that code into NOTHING, WIFI or MOBILE. Any exception while reaching
 * the service counts as no network.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state for ad requests. Network types: -1 none, 1 wifi, 2/3/4/5 mobile 2G/3G/4G/5G.
 */
public class NetworkUtil {

    public enum NetStatus {
        NOTHING, WIFI, MOBILE
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager != null ? manager.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        return getActiveNetworkInfo(context);
    }

    public static NetStatus getNetworkStatus(Context context) {
        int type = getNetworkType(context);
        if (type == -1) {
            return NetStatus.NOTHING;
        }
        // Every connected type other than 1 counts as mobile, including the fallback 3.
        return type == 1 ? NetStatus.WIFI : NetStatus.MOBILE;
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Both a missing network and one that is present but not connected give -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // A connected network that is not Wi-Fi is classified by its radio subtype. Any subtype
        // not listed, including an unknown one, falls to 3. For example, LTE gives 4, which
        // getNetworkStatus then reports as MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 3;
        }
    }
}
