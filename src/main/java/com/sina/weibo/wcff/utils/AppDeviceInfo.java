package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app's version and the user agent it sends.
 */
public final class AppDeviceInfo {
    private AppDeviceInfo() {
    }

    /** {versionName, versionCode}; empty strings when the package can't be read. */
    public static String[] getVersionNameAndCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new String[]{info.versionName == null ? "" : info.versionName, String.valueOf(info.versionCode)};
        } catch (PackageManager.NameNotFoundException e) {
            return new String[]{"", ""};
        }
    }

    /** Maker-model__app__version__android__OS version, e.g. "Google-Pixel__wbsupergroup__2.0.4__android__android15". */
    public static String generateUA(Context context) {
        String[] version = getVersionNameAndCode(context);
        return (Build.MANUFACTURER + "-" + Build.MODEL).replace(' ', '_') + "__wbsupergroup__" + version[0]
                + "__android__android" + Build.VERSION.RELEASE;
    }
}
