/*
 * Keeps one Tencent SDK instance for the whole process and passes share and SSO checks straight to
 * it. getInstance creates the helper on its first call and returns it after that. Each share
 * method either uses the shared logging listener or a listener the caller supplies.
 */
package com.sina.wbsupergroup.foundation.share.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.wcfc.utils.LogUtils;

import com.tencent.tauth.UiError;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Process-wide holder of one Tencent instance. The two-argument share methods report through
 * qqShareListener, which only logs.
 */
public class QQSDKHelper {

    /**
     * Set once, on the first getInstance call. The Context passed on any later call is ignored.
     */
    private static QQSDKHelper sInstance;
    /**
     * Built from the application context, so the helper does not hold on to the Activity or
     * Context that first asked for it.
     */
    private Tencent mTencent;


    // Bundle keys for QQ share parameters
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";

    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;

    private static final String APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Synchronized so that two threads cannot both see null and each create a Tencent instance.
     */
    public static synchronized QQSDKHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QQSDKHelper(context);
        }

        return sInstance;
    }

    private QQSDKHelper(Context context) {
        mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
    }

    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            LogUtils.d("qqshare", "qq share complete");
        }
        @Override
        public void onError(UiError shareError) {
            LogUtils.d("qqshare", "qq share error,"+shareError.errorMessage);
        }
        @Override
        public void onCancel() {
            LogUtils.d("qqshare", "qq share cancel,");
        }
    };


    public void shareToQQ(Activity activity, final Bundle params) {
        mTencent.shareToQQ(activity, params, qqShareListener);
    }

    public void shareToQZone(Activity activity, final Bundle params) {
        mTencent.shareToQzone(activity, params, qqShareListener);
    }

    /**
     * This overload and the QZone one below take the caller's listener instead of qqShareListener.
     * An AddShareCountCallback, for example, can then act on a completed share rather than only
     * logging it.
     */
    public void shareToQQ(Activity activity, final Bundle params, IUiListener listener) {
        mTencent.shareToQQ(activity, params, listener);
    }

    public void shareToQZone(Activity activity, final Bundle params, IUiListener listener) {
        mTencent.shareToQzone(activity, params, listener);
    }

    /**
     * The answer comes from the Tencent SDK for the given Activity; the helper keeps no state of
     * its own for it.
     */
    public boolean isSupportSSOLogin(Activity activity){
        return mTencent.isSupportSSOLogin(activity);
    }
}
