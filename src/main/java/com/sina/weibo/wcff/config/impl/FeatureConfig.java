package com.sina.weibo.wcff.config.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * Feature values for the current account (e.g. "bottom_nav_menus", "video_config", "gsid"), kept
 * in SharedPreferences; loadConfig reads them, reset drops them when the account changes.
 */
public class FeatureConfig extends BaseSpConfig {
    private final Map<String, String> mValues = new HashMap<>();

    public FeatureConfig() {
        super("feature_config");
    }

    @Override
    public synchronized void loadConfig() {
        mValues.clear();
        for (Map.Entry<String, ?> entry : getSp().getAll().entrySet()) {
            mValues.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public synchronized String getString(String key, String defValue) {
        String value = mValues.get(key);
        return value == null ? defValue : value;
    }
}
