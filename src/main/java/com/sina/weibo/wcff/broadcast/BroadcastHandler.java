package com.sina.weibo.wcff.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.wcff.CompatWBContext;
import com.sina.weibo.wcff.WeiboContext;

/**
 * A receiver the manifest registers: each broadcast goes to handle() with the app's context; handle()
 * may take it first; onHandle does the work.
 */
public abstract class BroadcastHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        handle(new CompatWBContext(), intent);
    }

    /** Returns whether the broadcast was handled; by default it calls onHandle and says so. */
    public boolean handle(WeiboContext context, Intent intent) {
        onHandle(context, intent);
        return true;
    }

    public abstract void onHandle(WeiboContext context, Intent intent);
}
