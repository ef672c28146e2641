/*
 * Starts a background download of the viewability config into AdConfigManager's preferences and
 * returns at once.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.mobileads.util.Constants;

/**
 * Fetches the viewability config into the store that AdConfigManager reads.
 */
public class DisplayConfigLoader {

    /**
     * Appended to Constants.ServerUrls.sdkAppHttpsHost to form the request URL.
     */
    public static final String CONFIG_PATH = "/interface/sdk/mzconfig.php";

    public static void loadDisplayConfig(final Context context) {
        // Runs on the SDK pool so the network call never blocks the caller.
        ThreadPoolManager3.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bundle metrics = new Bundle();
                AdRequestUtil.downloadConfig(context, Constants.ServerUrls.sdkAppHttpsHost + CONFIG_PATH,
                        AdConfigManager.getPrefs(context), metrics);
            }
        });
    }
}
