package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ SDK entry point (not served): there is no QQ app on this host, so shares
 * report "QQ is not installed" to their listener and no result comes back to an activity.
 */
public class Tencent {

    private static final int ERROR_NOT_INSTALLED = -6;

    private final String mAppId;
    private String mAccessToken;
    private String mOpenId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    /** Sign-in needs the QQ app too: it reports "QQ is not installed" like a share. */
    public int login(Activity activity, String scope, IUiListener listener) {
        notInstalled(listener);
        return ERROR_NOT_INSTALLED;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void notInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", mAppId));
        }
    }
}
