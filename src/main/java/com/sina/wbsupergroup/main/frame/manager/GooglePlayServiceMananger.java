/*
 * Tells whether Google Play can be used by checking installed packages. The store package must be
 * installed, and the services framework package must be marked as a system app.
 */
package com.sina.wbsupergroup.main.frame.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 用于判断GP是否可用工具。
 * 需要安装com.android.vending，并且com.google.android.gsf为系统应用。
 */
public class GooglePlayServiceMananger {

    /**
     * Returns null only when the context has no package manager. An absent package throws
     * NameNotFoundException instead.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName, int flag)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        if (pm != null) {
            pi = pm.getPackageInfo(packageName, flag);
        }
        return pi;
    }

    public static boolean isGPAvailable(Context context) {
        if (!isHasPackage(context, "com.android.vending")) {
            return false;
        }
        try {
            PackageInfo packageInfo = getPackageInfo(context, "com.google.android.gsf", 0);
            // The FLAG_SYSTEM bit must be set on the framework package, so a copy installed as a
            // user app still gives false.
            if (packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
        return false;
    }

    /**
     * A null context or empty name returns false at once. Any exception from the lookup, not only
     * a missing package, also counts as not installed.
     */
    public static boolean isHasPackage(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        boolean ret = false;
        try {
            getPackageInfo(context, pkgName, 0);
            ret = true;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

}
