/*
 * Opens the player's private preferences file "wbplayer_sdk". The context comes from the SDK's
 * global config on each call, not from a stored reference.
 */
package com.sina.weibo.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.player.WBPlayerSDK;

/** The player's own preferences file. */
public final class SPHelper {
    private static final String NAME = "wbplayer_sdk";

    private SPHelper() {
    }

    public static SharedPreferences getDefaultPreference() {
        return WBPlayerSDK.globalConfig().context().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
