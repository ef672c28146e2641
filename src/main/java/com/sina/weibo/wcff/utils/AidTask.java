package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

/**
 * The device facts the visitor login sends: the app's signing-key hash and a device fingerprint.
 */
public final class AidTask {
    private static final AidTask INSTANCE = new AidTask();

    private AidTask() {
    }

    public static AidTask getInstance() {
        return INSTANCE;
    }

    /** MD5 of the package's first signing certificate; "" when it can't be read. */
    @SuppressWarnings("deprecation")
    public String getSign(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            String md5 = MD5Helper.hexdigest(signatures[0].toByteArray());
            return md5 == null ? "" : md5;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** MD5 of the build fingerprint, model and OS version. */
    public String getMfp(Context context) {
        String md5 = MD5Helper.hexdigest(Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT);
        return md5 == null ? "" : md5;
    }
}
