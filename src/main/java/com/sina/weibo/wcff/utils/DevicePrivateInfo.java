package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.sina.weibo.wcfc.utils.Utils;

import java.util.UUID;

/**
 * Device identifiers. No hardware identifier is read: the device id is a random one made on the
 * first call and kept in SharedPreferences, and IMEI and Wi-Fi MAC are not given out.
 */
public final class DevicePrivateInfo {
    private static final String SP_NAME = "device_private_info";
    private static final String KEY_DEVICE_ID = "device_id";
    private static String sDeviceId;

    private DevicePrivateInfo() {
    }

    /** 32 hex characters and more, fixed for this install. */
    public static synchronized String getDeviceId() {
        if (sDeviceId == null) {
            SharedPreferences sp = Utils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            sDeviceId = sp.getString(KEY_DEVICE_ID, null);
            if (sDeviceId == null) {
                sDeviceId = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.currentTimeMillis());
                sp.edit().putString(KEY_DEVICE_ID, sDeviceId).apply();
            }
        }
        return sDeviceId;
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getImei() {
        return "";
    }

    public static String getWifiMac() {
        return "";
    }
}
