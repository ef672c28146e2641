package com.sina.weibo.mediatools;

import android.os.Build;
import android.text.TextUtils;

/** Settings shared by the media tools: the user agent their requests send. */
public final class MediaToolsConfig {
    private static volatile String sUA;

    private MediaToolsConfig() {
    }

    public static void setUA(String ua) {
        sUA = ua;
    }

    public static String getUA() {
        if (TextUtils.isEmpty(sUA)) {
            return Build.MANUFACTURER + "-" + Build.MODEL + "__android__" + Build.VERSION.RELEASE;
        }
        return sUA;
    }
}
