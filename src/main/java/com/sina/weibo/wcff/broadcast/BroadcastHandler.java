package com.sina.weibo.wcff.broadcast;

import android.content.Intent;

import com.sina.weibo.wcff.WeiboContext;

/**
 * Handles a broadcast: handle() may take it first; onHandle does the work.
 */
public abstract class BroadcastHandler {
    /** Returns whether the broadcast was handled; by default it calls onHandle and says so. */
    public boolean handle(WeiboContext context, Intent intent) {
        onHandle(context, intent);
        return true;
    }

    public abstract void onHandle(WeiboContext context, Intent intent);
}
