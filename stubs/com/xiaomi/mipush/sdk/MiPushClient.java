package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for Xiaomi's push sdk, which no registry serves: the system push is offered on a
 * device made by Xiaomi only; registering there gives a regid kept until unregistering.
 */
public class MiPushClient {
    private static String regId;

    public static boolean shouldUseMIUIPush(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (shouldUseMIUIPush(context) && regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized String getRegId(Context context) {
        return regId;
    }

    public static synchronized void unregisterPush(Context context) {
        regId = null;
    }
}
