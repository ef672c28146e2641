/*
 * Gives each config its own private SharedPreferences file, named by the subclass. reset commits
 * the cleared file synchronously and then calls the subclass's loadConfig, so the in-memory fields
 * return to their defaults.
 */
package com.sina.weibo.wcff.config.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.config.IConfig;

/**
 * A config kept in its own SharedPreferences file.
 */
abstract class BaseSpConfig implements IConfig {
    private final String mSpName;

    BaseSpConfig(String spName) {
        mSpName = spName;
    }

    SharedPreferences getSp() {
        return Utils.getContext().getSharedPreferences(mSpName, Context.MODE_PRIVATE);
    }

    @Override
    public void reset() {
        getSp().edit().clear().commit();
        loadConfig();
    }
}
