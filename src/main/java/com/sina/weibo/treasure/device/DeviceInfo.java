/*
 * Caches three device identifiers in static fields so system services are normally queried once
 * per process. Each getter reads its cache without locking and then queries under its own lock. A
 * SecurityException is printed and yields "" without caching anything, so the next call tries
 * again.
 */
package com.sina.weibo.treasure.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo {
    private static final Object imeiLock = new Object();
    private static String sImei;
    private static final Object imsiLock = new Object();
    private static String sImsi;
    private static String mMacAddress = "";
    private static boolean mHasWifiMacCached = false;
    private static final Object wifiMacLock = new Object();

    /**
     * An empty IMEI is never cached, so a device that reports none is queried again on every call.
     */
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(sImei)) {
            return sImei;
        }
        synchronized (imeiLock) {
            TelephonyManager tm = ((TelephonyManager) context.getSystemService("phone"));
            try {
                String imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    sImei = imei;
                }
                // Reached when the query returned empty and no earlier value was cached.
                if (sImei == null) {
                    return "";
                }
                return sImei;
            } catch (SecurityException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Unlike getImei, this stores a null result as "" and caches it, so a missing subscriber id is
     * looked up only once. That is why the cache check tests for null rather than emptiness.
     */
    public static String getImsi(Context context) {
        if (sImsi != null) {
            return sImsi;
        }
        synchronized (imsiLock) {
            TelephonyManager tm = ((TelephonyManager) context.getSystemService("phone"));
            try {
                String tSubscriberId = tm.getSubscriberId();
                if (tSubscriberId == null) {
                    tSubscriberId = "";
                }
                sImsi = tSubscriberId;
                return sImsi;
            } catch (SecurityException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * The cached flag is read before taking the lock, so two racing threads can both run
     * upateWifiMac; each simply writes the same fields.
     */
    public static String getWifiMac(Context context) {
        if (!mHasWifiMacCached) {
            synchronized (wifiMacLock) {
                upateWifiMac(context);
            }
        }
        if (mMacAddress == null) {
            return "";
        }
        return mMacAddress;
    }

    /**
     * Public and unsynchronised, so callers can force a re-read. The cached flag is set after
     * either branch, including when no connection info exists, in which case "" is stored.
     */
    public static void upateWifiMac(Context context) {
        String mac;
        WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getConnectionInfo();
        if (wifiInfo == null) {
            mMacAddress = "";
        } else {
            mac = wifiInfo.getMacAddress();
            if (mac == null) {
                mac = "";
            }
            mMacAddress = mac;
        }
        mHasWifiMacCached = true;
    }
}
