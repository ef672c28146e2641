package com.sina.weibo.unifypushsdk.syschannel.oppopush;

import android.content.Context;

import com.sina.weibo.unifypushsdk.syschannel.SysChannel;

/**
 * The maker module's entry, found by its proxy at run time: it makes the maker's channel.
 */
public interface IOppoPush {
    SysChannel getOppoChannel(String appId, String key);

    boolean isOppoSysChannel(Context context);
}
