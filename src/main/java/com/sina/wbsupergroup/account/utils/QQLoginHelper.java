/*
 * Wraps one Tencent SDK instance, created with the app id on the first getInstance call, and
 * forwards login, session, token and openid calls to it. The static onActivityResult hands the
 * login result Intent back to the SDK, which reports to the given listener.
 */
package com.sina.wbsupergroup.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QQLoginHelper {
    private final static String APP_ID = "YOUR_QQ_APP_ID";
    private static QQLoginHelper sInstance;
    private Tencent mTencent;

    private QQLoginHelper(Context context) {
        //Appid
        mTencent = Tencent.createInstance(APP_ID, context);
    }

    /**
     * Not synchronized. Only the context from the first call is used to create the instance; later
     * contexts are ignored.
     */
    public static QQLoginHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QQLoginHelper(context);
        }
        return sInstance;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    /**
     * Any exception from the SDK is printed and swallowed, so callers get no failure signal.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        try {
            mTencent.setAccessToken(accessToken, expiresIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSessionValid() {
        return mTencent.isSessionValid();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        mTencent.login(activity, scope, listener);
    }

    public void setOpenId(String openId) {
        mTencent.setOpenId(openId);
    }
}
