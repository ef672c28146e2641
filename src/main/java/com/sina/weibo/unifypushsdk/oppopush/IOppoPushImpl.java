/*
 * Singleton for IOppoPush. getOppoChannel passes appId and key straight on as the OppoChannel's
 * app key and app secret. isOppoSysChannel reports whether the OPPO push SDK supports this device.
 */
package com.sina.weibo.unifypushsdk.oppopush;

import android.content.Context;

import com.sina.weibo.unifypushsdk.syschannel.SysChannel;
import com.sina.weibo.unifypushsdk.syschannel.oppopush.IOppoPush;

import oppopushsdk.OppoPushSdk;

public class IOppoPushImpl implements IOppoPush {
    public static class InstanceHolder {
        public static IOppoPushImpl INSTANCE = new IOppoPushImpl();
    }

    public IOppoPushImpl() {
    }

    public static IOppoPushImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public SysChannel getOppoChannel(String appId, String key) {
        return new OppoChannel(appId, key);
    }

    @Override
    public boolean isOppoSysChannel(Context context) {
        boolean supportPush = false;
        // Catching Throwable means even linkage errors from the SDK yield false rather than
        // propagating, at the cost of only a printed stack trace.
        try {
            supportPush = OppoPushSdk.isSupported(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return supportPush;
    }
}
