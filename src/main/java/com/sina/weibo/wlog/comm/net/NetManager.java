/*
 * Singleton holding the Android context handed to init; it stays null until init is called, and a
 * later init replaces it.
 */
package com.sina.weibo.wlog.comm.net;

import android.content.Context;

/**
 * The context the SDK's uploads run with.
 */
public final class NetManager {
    private static final NetManager INSTANCE = new NetManager();
    private Context mContext;

    private NetManager() {
    }

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
    }
}
