/*
 * Singleton holding the network layer's configuration and context; config sets only the
 * configuration, the one-argument init only the context, and the two-argument init both, each
 * overwriting earlier values.
 */
package com.sina.weibo.wlog.wnet;

import android.content.Context;

/**
 * The SDK's network layer: configured first, started later.
 */
public final class WNet {
    private static final WNet INSTANCE = new WNet();
    private WNetConfiguration mConfig;
    private Context mContext;

    private WNet() {
    }

    public static WNet getInstance() {
        return INSTANCE;
    }

    public void config(WNetConfiguration config) {
        mConfig = config;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void init(Context context, WNetConfiguration config) {
        mConfig = config;
        mContext = context;
    }
}
