/*
 * Makes the open device id once per install. init reads the id from private preferences, or on
 * first run makes a random one and stores it. It then caches the id in a static field, which
 * getOpenUdid returns; the field is null until init succeeds.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * An open device id: a random 64-bit hex value made once and kept in preferences.
 */
public class OpenUdidHelper {

    public static final String PREFS = "openudid_prefs";
    public static final String KEY = "openudid";

    public static volatile String openUdid;

    public static synchronized void init(Context context) {
        // Later calls, and calls without a context, do nothing.
        if (openUdid != null || context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY, null);
        if (stored == null) {
            // Hex form drops leading zeros, so the id can be shorter than 16 digits.
            stored = new BigInteger(64, new SecureRandom()).toString(16);
            prefs.edit().putString(KEY, stored).apply();
        }
        openUdid = stored;
    }

    public static boolean isInitialized() {
        return openUdid != null;
    }

    public static String getOpenUdid() {
        return openUdid;
    }
}
