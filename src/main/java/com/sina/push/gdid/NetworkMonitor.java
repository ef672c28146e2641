/*
 * Classifies the active network and the SIM's carrier for the push connection. getNetStatus asks
 * ConnectivityManager on each call, while init and refresh store its answer in lastStatus.
 * getCarrierType maps the SIM operator code to a small carrier number.
 */
package com.sina.push.gdid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network as the push connection sees it: none (UNKNOW), wifi or mobile, and the
 * mobile carrier (1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other).
 */
public class NetworkMonitor {

    public enum NetStatus {
        UNKNOW,
        WIFI,
        MOBILE
    }

    /**
     * Volatile, so a status stored by refresh on one thread is seen on others; it stays UNKNOW
     * until init or refresh runs.
     */
    private static volatile NetStatus lastStatus = NetStatus.UNKNOW;

    public static void init(Context context) {
        refresh(context);
    }

    public static void refresh(Context context) {
        lastStatus = getNetStatus(context);
    }

    @SuppressWarnings("deprecation")
    public static NetStatus getNetStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No service, no active network, and a network not yet connected all count as UNKNOW.
        if (info == null || !info.isConnected()) {
            return NetStatus.UNKNOW;
        }
        // Any connected type other than wifi, ethernet included, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetStatus.WIFI : NetStatus.MOBILE;
    }

    public static int getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // No telephony service or no operator gives 0; an empty or unlisted code reaches the
        // default and gives 0 as well.
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46007":
                return 1;
            case "46001":
            case "46006":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
