package com.sina.weibo.wcff.utils;

import android.content.Context;

/**
 * Whether the user agreed to the privacy alert of the splash screen, which stores the answer.
 */
public final class PrivacyUtils {
    public static final String SP_NAME = "SharedPreferences";
    public static final String KEY_PRIVACY_AGREED = "native.privacy_agreed";

    private PrivacyUtils() {
    }

    public static boolean isPrivacyAgreed(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_PRIVACY_AGREED, false);
    }
}
