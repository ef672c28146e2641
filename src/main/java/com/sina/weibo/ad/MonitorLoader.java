package com.sina.weibo.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONObject;

/**
 * Deduplication store of monitor URLs: a URL's unique id is kept until its window ends, and a
 * second send inside the window is a duplicate.
 */
public class MonitorLoader {

    public static volatile MonitorLoader instance;

    public SharedPreferences prefs;

    public MonitorLoader(Context context) {
        prefs = DeviceIdStorage.getPrefs(context, "cn.com.mma.mobile.tracking.deduplicate");
    }

    public static MonitorLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (MonitorLoader.class) {
                if (instance == null) {
                    instance = new MonitorLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Drops the ids whose window has ended.
     */
    public static void loadMonitors(Context context) {
        MonitorLoader loader = getInstance(context);
        for (Map.Entry<String, ?> entry : loader.prefs.getAll().entrySet()) {
            ExpiringItem item = loader.read(entry.getKey());
            if (item == null || item.isExpired()) {
                loader.remove(entry.getKey());
            }
        }
    }

    private ExpiringItem read(String id) {
        String json = prefs.getString(id, null);
        if (json == null) {
            return null;
        }
        try {
            return new ExpiringItem(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True for a live id seen before; otherwise the id is recorded for its window.
     */
    public synchronized boolean contains(ExpiringItem item) {
        ExpiringItem stored = read(item.getId());
        if (stored != null && !stored.isExpired()) {
            return true;
        }
        prefs.edit().putString(item.getId(), item.toJson()).apply();
        return false;
    }

    public synchronized void remove(String id) {
        if (id != null) {
            prefs.edit().remove(id).apply();
        }
    }

    public synchronized void clear() {
        prefs.edit().clear().apply();
    }
}
