package com.sina.weibo.unifypushsdk.syschannel.mipush;

import android.content.Context;

import com.sina.weibo.unifypushsdk.syschannel.SysChannel;

/**
 * The maker module's entry, found by its proxy at run time: it makes the maker's channel.
 */
public interface IMiPush {
    SysChannel getMiChannel(String appId, String key);

    boolean isMIUISysChannel(Context context);
}
