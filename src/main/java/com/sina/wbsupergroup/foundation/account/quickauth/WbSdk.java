/*
 * Checks for the Weibo app on the device and reads or clears the quick-login flag kept in the
 * "quick_login" preferences. All preference access goes through prefs(), which takes the
 * StorageManager from AppCore. When that manager is absent, isQuickLogin reports false and
 * clearQuickAccount does nothing.
 */
package com.sina.wbsupergroup.foundation.account.quickauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.sina.wbsupergroup.foundation.account.quickauth.module.AuthInfo;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.storage.StorageManager;

/**
 * Quick login with the account of the Weibo app on the device. The account found is kept in the
 * "quick_login" preferences, which the login routes read.
 */
public class WbSdk {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String PREFS = "quick_login";
    private static final String KEY_AVAILABLE = "quick_login_available";

    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    /**
     * Checks for the app by asking the package manager for the Weibo package's info. A
     * NameNotFoundException means the app is not installed.
     */
    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isQuickLogin() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_AVAILABLE, false);
    }

    public static void clearQuickAccount() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // This clears every key in the "quick_login" file, not only the availability flag.
            prefs.edit().clear().apply();
        }
    }

    /**
     * Returns null when no StorageManager is registered with AppCore, so callers must check for
     * null.
     */
    private static SharedPreferences prefs() {
        StorageManager storageManager = AppCore.getInstance().getAppManager(StorageManager.class);
        return storageManager == null ? null : storageManager.getSharedPreferences(PREFS);
    }
}
