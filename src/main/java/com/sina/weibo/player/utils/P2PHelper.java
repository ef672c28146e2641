package com.sina.weibo.player.utils;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.core.PlaybackListener;
import com.sina.weibo.player.core.PlaybackListenerAdapter;

/** The P2P delivery hook: the host app's listener, or one that does nothing without it. */
public final class P2PHelper {
    private static final PlaybackListener NONE = new PlaybackListenerAdapter();

    private P2PHelper() {
    }

    public static PlaybackListener ensureProxy() {
        PlaybackListener proxy = WBPlayerSDK.globalConfig().getP2PProxy();
        return proxy != null ? proxy : NONE;
    }
}
