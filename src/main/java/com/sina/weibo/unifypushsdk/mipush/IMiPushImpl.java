/*
 * Singleton for IMiPush. Each getMiChannel call returns a new MiChannel, and isMIUISysChannel asks
 * MiPushClient whether MIUI push should be used. The singleton instance is created lazily through
 * the holder class.
 */
package com.sina.weibo.unifypushsdk.mipush;

import android.content.Context;

import com.sina.weibo.unifypushsdk.syschannel.SysChannel;
import com.sina.weibo.unifypushsdk.syschannel.mipush.IMiPush;
import com.xiaomi.mipush.sdk.MiPushClient;

public class IMiPushImpl implements IMiPush {
    public static class InstanceHolder {
        public static IMiPushImpl INSTANCE = new IMiPushImpl();
    }

    public IMiPushImpl() {
    }

    public static IMiPushImpl getInstance() {
        return IMiPushImpl.InstanceHolder.INSTANCE;
    }

    @Override
    public SysChannel getMiChannel(String appId, String key) {
        return new MiChannel(appId, key);
    }

    @Override
    public boolean isMIUISysChannel(Context context) {
        boolean shouldUseMiPush = false;
        // Any Exception from the SDK check is swallowed and reported as false. Errors are not
        // caught here, unlike the OPPO check, which catches Throwable.
        try {
            shouldUseMiPush = MiPushClient.shouldUseMIUIPush(context);
        } catch (Exception ignored) {
        }
        return shouldUseMiPush;
    }
}
