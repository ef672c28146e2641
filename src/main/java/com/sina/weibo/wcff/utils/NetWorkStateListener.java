/*
 * A singleton keeps one BroadcastReceiver per listener in mReceivers. regiest creates a receiver
 * for CONNECTIVITY_ACTION and registers it on the given context. unRegiest removes the receiver
 * and unregisters it from the context passed at that time. Each broadcast is turned into a live
 * NetworkState read rather than a value taken from the intent. Both methods are synchronized on
 * the instance, so only one caller changes the map at a time.
 */
package com.sina.weibo.wcff.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells listeners when the network changes (none, mobile, Wi-Fi), through a connectivity receiver
 * registered on the listener's context.
 */
public class NetWorkStateListener {
    public interface OnNetWorkStateChangeListener {
        void onChanged(NetUtils.NetworkState state);
    }

    private static final NetWorkStateListener INSTANCE = new NetWorkStateListener();
    private final Map<OnNetWorkStateChangeListener, BroadcastReceiver> mReceivers = new HashMap<>();

    private NetWorkStateListener() {
    }

    public static NetWorkStateListener getInstance() {
        return INSTANCE;
    }

    public synchronized void regiest(Context context, final OnNetWorkStateChangeListener listener) {
        // A listener already in the map is ignored, so registering it twice never adds a second
        // receiver.
        if (context == null || listener == null || mReceivers.containsKey(listener)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                listener.onChanged(NetUtils.getNetworkStateEnum(ctx));
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mReceivers.put(listener, receiver);
    }

    public synchronized void unRegiest(Context context, OnNetWorkStateChangeListener listener) {
        // The map entry is removed even when context is null, so a later regiest for the same
        // listener is accepted.
        BroadcastReceiver receiver = mReceivers.remove(listener);
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
