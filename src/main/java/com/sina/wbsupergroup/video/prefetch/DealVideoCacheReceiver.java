/*
 * Broadcast receiver built on the framework's BaseBroadcastReceiver. Its synchronous hook returns
 * whatever the base class returns for the intent, and its asynchronous hook does no work.
 */
package com.sina.wbsupergroup.video.prefetch;

import android.content.Intent;

import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;

public class DealVideoCacheReceiver extends BaseBroadcastReceiver {
    private static final String TAG = DealVideoCacheReceiver.class.getSimpleName();

    @Override
    public boolean onSyncReceive(WeiboContext context, Intent intent) {
        intent.getAction();

        return super.onSyncReceive(context, intent);
    }

    @Override
    public void onAsyncReceive(WeiboContext context, Intent intent) {

    }
}
