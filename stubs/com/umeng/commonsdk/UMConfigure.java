// Stand-in for the analytics SDK's setup (com.umeng, not served by any registry): nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setProcessEvent(boolean enabled) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
