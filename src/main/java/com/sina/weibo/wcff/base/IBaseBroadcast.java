package com.sina.weibo.wcff.base;

import android.content.Intent;

import com.sina.weibo.wcff.WeiboContext;

/**
 * Two-step broadcast contract. onSyncReceive returns true when it fully handles the intent;
 * otherwise onAsyncReceive is called afterwards with the same context and intent.
 */
public interface IBaseBroadcast {

    boolean onSyncReceive(WeiboContext weiboContext, Intent intent);

    void onAsyncReceive(WeiboContext weiboContext, Intent intent);
}
