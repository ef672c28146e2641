package com.sina.wbsupergroup.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import f5.b_2;
import f5.c_2;

public class QQLoginHelper {
    private final static String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * This is a lazily created singleton. Only the context from the first getInstance call is
     * used; later ones are ignored.
     */
    private static QQLoginHelper sInstance;
    private c_2 mTencent;

    private QQLoginHelper(Context context) {
        //Appid
        mTencent = c_2.b(APP_ID, context);
    }

    public static QQLoginHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QQLoginHelper(context);
        }
        return sInstance;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, b_2 listener) {
        return c_2.h(requestCode, resultCode, data, listener);
    }

    /**
     * Any exception thrown here is only logged, so a failed set is silent to the caller.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        try {
            mTencent.i(accessToken, expiresIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSessionValid() {
        return mTencent.d();
    }

    public void login(Activity activity, String scope, b_2 listener) {
        mTencent.f(activity, scope, listener);
    }

    public void setOpenId(String openId) {
        mTencent.j(openId);
    }
}
