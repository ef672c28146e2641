/*
 * Records the app key and the package name of the calling context when it is built. The app key
 * comes from the TYPE_APP config of AppCore's ConfigManager.
 */
package com.sina.wbsupergroup.foundation.account.quickauth.module;

import android.content.Context;

import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;

/**
 * Who asks for the authorisation: the app key and package.
 */
public class AuthInfo {
    private final String appKey;
    private final String packageName;

    public AuthInfo(Context context) {
        // This line throws if no ConfigManager is registered, or if the TYPE_APP config is not an
        // AppConfig.
        appKey = ((AppConfig) AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP)).getAppKey();
        packageName = context.getPackageName();
    }
}
