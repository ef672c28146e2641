/*
 * Keeps pending monitor tracks in one preferences file, keyed by URL with the track kind as value;
 * add and remove write single entries, and getPendingTracks rebuilds callbacks from everything
 * stored.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Monitor tracks that were held back without a network, kept in preferences (url to track kind).
 */
public class MonitorCache {

    public static volatile MonitorCache instance;

    public SharedPreferences prefs;

    public MonitorCache(Context context) {
        prefs = DeviceIdStorage.getPrefs(context, "cn.com.mma.mobile.tracking.pending");
    }

    /**
     * The first caller's context opens the store; later contexts are ignored.
     */
    public static MonitorCache getInstance(Context context) {
        if (instance == null) {
            synchronized (MonitorCache.class) {
                if (instance == null) {
                    instance = new MonitorCache(context);
                }
            }
        }
        return instance;
    }

    public void add(MonitorCallback callback) {
        // Keyed by URL, so adding the same URL again replaces its kind rather than adding a second
        // entry.
        prefs.edit().putString(callback.getUrl(), callback.getVendorCode()).apply();
    }

    public void remove(MonitorCallback callback) {
        prefs.edit().remove(callback.getUrl()).apply();
    }

    public List<MonitorCallback> getPendingTracks() {
        List<MonitorCallback> list = new ArrayList<MonitorCallback>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Rebuilt callbacks carry only URL and kind, with extra null and empty params.
            list.add(new MonitorCallback(entry.getKey(), String.valueOf(entry.getValue()), null));
        }
        return list;
    }
}
