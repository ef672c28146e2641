package com.sina.weibo.wcff.config;

/**
 * The app's settings by type: 0 app (AppConfig), 1 project mode (ProjectConfig), 2 the app
 * settings again, reloaded after a visitor login, 3 remote feature switches (FeatureConfig).
 */
public interface ConfigManager {
    int TYPE_APP = 0;
    int TYPE_PROJECT = 1;
    int TYPE_USER = 2;
    int TYPE_FEATURE = 3;

    <T extends IConfig> T getConfig(int type);
}
