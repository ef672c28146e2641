package com.sina.weibo.player.utils;

import com.sina.weibo.player.WBPlayerSDK;

/**
 * Carrier free-traffic proxying of video addresses. Without a proxy of the host app, or with the
 * option off, addresses go out as they are.
 */
public final class FreeTrafficHelper {
    public interface Proxy {
        String getMultiMediaUnicomProxyUrl(String url);
    }

    private static final Proxy DIRECT = url -> url;

    private FreeTrafficHelper() {
    }

    public static Proxy ensureProxy() {
        Proxy proxy = WBPlayerSDK.globalConfig().getFreeTrafficProxy();
        if (proxy == null || !com.sina.weibo.player.config.PlayerOptionConstantHelper
                .isEnable(com.sina.weibo.player.config.PlayerOptionConstant.ENABLE_FREE_TRAFFIC)) {
            return DIRECT;
        }
        return proxy;
    }
}
