/*
 * Creates one instance of each config up front and hands it out by type. TYPE_APP and TYPE_USER
 * return the same AppConfig object, and any unknown type returns null.
 */
package com.sina.weibo.wcff.config.impl;

import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.IConfig;

/**
 * One instance of each config; type 2 is the app config again (reloaded after a visitor login).
 */
public class ConfigManagerImpl implements ConfigManager {
    private final AppConfig mAppConfig = new AppConfig();
    private final ProjectConfig mProjectConfig = new ProjectConfig();
    private final FeatureConfig mFeatureConfig = new FeatureConfig();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IConfig> T getConfig(int type) {
        // The unchecked cast lets the caller choose the type, as in AppConfig a =
        // getConfig(TYPE_APP). Asking for type 1 as an AppConfig throws ClassCastException at the
        // caller.
        switch (type) {
            case TYPE_APP:
            case TYPE_USER:
                return (T) mAppConfig;
            case TYPE_PROJECT:
                return (T) mProjectConfig;
            case TYPE_FEATURE:
                return (T) mFeatureConfig;
            default:
                return null;
        }
    }
}
