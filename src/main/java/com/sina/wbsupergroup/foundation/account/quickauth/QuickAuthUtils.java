package com.sina.wbsupergroup.foundation.account.quickauth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;

import java.security.MessageDigest;

/**
 * Values the SSO authorise call sends about this app: its device id and signing key hash.
 */
public class QuickAuthUtils {

    public static String getAid() {
        return ((AppConfig) AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP)).getAid();
    }

    /**
     * The MD5 of the package's first signature, in lower-case hex; empty when it can't be read.
     */
    public static String getSignatureWithMd5(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
