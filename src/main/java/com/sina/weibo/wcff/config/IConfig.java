package com.sina.weibo.wcff.config;

/**
 * One group of settings kept by ConfigManager.
 */
public interface IConfig {
    /** Reads the stored values (and, for remote settings, fetches them). */
    void loadConfig();

    /** Drops the stored values. */
    void reset();
}
