package com.sina.weibo.unifypushsdk.syschannel;

import android.content.Context;

/**
 * A phone maker's push channel: binding it asks the maker's sdk for a token (regid), which is
 * then bound to this device on the push server.
 */
public interface SysChannel {
    void bindSysChannel(Context context);

    boolean isEnable(Context context);

    void unBindSysChannel(Context context);
}
