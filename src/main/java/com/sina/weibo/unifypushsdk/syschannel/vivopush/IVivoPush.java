package com.sina.weibo.unifypushsdk.syschannel.vivopush;

import android.content.Context;

import com.sina.weibo.unifypushsdk.syschannel.SysChannel;

/**
 * The maker module's entry, found by its proxy at run time: it makes the maker's channel.
 */
public interface IVivoPush {
    SysChannel getVivoChannel(String appId, String key);

    boolean isVivoSysChannel(Context context);
}
