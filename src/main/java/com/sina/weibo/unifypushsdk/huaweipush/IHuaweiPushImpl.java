/*
 * Singleton that implements IHuaweiPush by building a new HuaweiChannel from appId and key on
 * every request. The holder class is not initialized until first accessed, so the instance is
 * created lazily.
 */
package com.sina.weibo.unifypushsdk.huaweipush;

import com.sina.weibo.unifypushsdk.syschannel.SysChannel;
import com.sina.weibo.unifypushsdk.syschannel.huaweipush.IHuaweiPush;

public class IHuaweiPushImpl implements IHuaweiPush {
    public static class InstanceHolder {
        public static IHuaweiPushImpl INSTANCE = new IHuaweiPushImpl();
    }

    public IHuaweiPushImpl() {
    }

    public static IHuaweiPushImpl getInstance() {
        return IHuaweiPushImpl.InstanceHolder.INSTANCE;
    }

    @Override
    public SysChannel getHuaweiChannel(String appId, String key) {
        return new HuaweiChannel(appId, key);
    }
}
