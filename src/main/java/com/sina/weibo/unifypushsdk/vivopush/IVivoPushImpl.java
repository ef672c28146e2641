/*
 * Implements IVivoPush on top of the vivo PushClient: it probes device support and builds
 * VivoSysChannel instances.
 */
package com.sina.weibo.unifypushsdk.vivopush;

import android.content.Context;

import com.sina.weibo.core.utils.LogUtil;
import com.sina.weibo.unifypushsdk.syschannel.SysChannel;
import com.sina.weibo.unifypushsdk.syschannel.vivopush.IVivoPush;
import com.vivo.push.PushClient;

/**
 * VivoPush interface implementation
 */
public class IVivoPushImpl implements IVivoPush {



    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded; the field is public and non-final and the
         * constructor is public, so other instances can exist.
         */
        public static IVivoPushImpl INSTANCE = new IVivoPushImpl();

        public static IVivoPushImpl getInstance() {
            return INSTANCE;
        }
    }

    public IVivoPushImpl() {

    }

    public static IVivoPushImpl getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * VIVO系统渠道检测
     */
    @Override
    public boolean isVivoSysChannel(Context context) {
        boolean result = false;
        try {
            // Any exception from the client is logged and reported as unsupported (false).
            result = PushClient.getInstance(context).isSupport();
        } catch (Exception ex) {
           LogUtil.d("SysType", "isVivoSysChannel: " + ex.getMessage());
        }
        return result;

    }

    @Override
    public SysChannel getVivoChannel(String appId, String appKey) {
        // Returns a new channel on every call.
        return new VivoSysChannel(appId,appKey);
    }
}
