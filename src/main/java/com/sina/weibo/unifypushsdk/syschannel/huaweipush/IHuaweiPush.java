package com.sina.weibo.unifypushsdk.syschannel.huaweipush;

import com.sina.weibo.unifypushsdk.syschannel.SysChannel;

/**
 * The maker module's entry, found by its proxy at run time: it makes the maker's channel.
 */
public interface IHuaweiPush {
    SysChannel getHuaweiChannel(String appId, String key);
}
