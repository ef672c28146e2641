/*
 * Runs one QQ login. startQQLogin hands this object to QQLoginHelper as the listener, and the
 * screen forwards its activity results through onActivityResult to the helper. onComplete then
 * stores the credentials and starts a background LoginTask. isQQLogin and the getters let the
 * screen reuse the openid, token and expiry afterwards. reset, which also runs on error or cancel,
 * clears only the flag and keeps the last values.
 */
package com.sina.wbsupergroup.account.common;

import android.app.Activity;
import android.content.Intent;

import com.sina.wbsupergroup.account.task.LoginTask;
import com.sina.wbsupergroup.account.utils.QQLoginHelper;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ login of the login screen: asks the QQ app for its account, then logs in with the openid and
 * token it gives (LoginTask.QQ_LOGIN). The openid, token and expiry stay for login protection.
 */
public class QQLoginManager implements IUiListener {
    private final WeiboContext mContext;
    private final LoginTask.LoginTaskCallback mCallback;
    private LoginTask.ProgressCallback mProgressCallback;
    private boolean mQQLogin;
    private String mOpenid;
    private String mToken;
    private String mExpires;

    public QQLoginManager(WeiboContext context, LoginTask.LoginTaskCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void setProgressCallback(LoginTask.ProgressCallback progressCallback) {
        mProgressCallback = progressCallback;
    }

    public void startQQLogin() {
        Activity activity = mContext.getActivity();
        // This object is the listener that hears how the QQ login ends.
        QQLoginHelper.getInstance(activity).login(activity, "all", this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The screen must forward its activity results here, and this object goes along as the
        // listener for the helper to answer.
        QQLoginHelper.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object response) {
        // An answer that is not a JSON object is dropped without a login or a reset, so the flag
        // keeps its earlier value.
        if (!(response instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) response;
        // optString never yields null: a missing key gives an empty value instead of an exception,
        // and the login still starts.
        mOpenid = json.optString("openid");
        mToken = json.optString("access_token");
        mExpires = json.optString("expires_in");
        QQLoginHelper helper = QQLoginHelper.getInstance(mContext.getActivity());
        // The helper keeps its own copy of the token and openid, set before the login task starts.
        helper.setAccessToken(mToken, mExpires);
        helper.setOpenId(mOpenid);
        // The flag is set before the task runs, so it stays true even if the server login then
        // fails.
        mQQLogin = true;

        LoginTask.LoginTaskParams params = new LoginTask.LoginTaskParams(LoginTask.QQ_LOGIN);
        params.openid = mOpenid;
        params.token = mToken;
        params.expires_in = mExpires;
        // ThirdLoginCallback closes this progress when the task ends, on failure as well as on
        // success.
        if (mProgressCallback != null) {
            mProgressCallback.showProgress();
        }
        LoginTask task = new LoginTask(mContext, new ThirdLoginCallback(mCallback, mProgressCallback), params);
        task.enableBackground();
        task.execute();
    }

    @Override
    public void onError(UiError error) {
        reset();
        if (error != null) {
            ToastUtils.showShortToast(error.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        reset();
    }

    public boolean isQQLogin() {
        return mQQLogin;
    }

    public String getOpenid() {
        return mOpenid;
    }

    public String getToken() {
        return mToken;
    }

    public String getExpires() {
        return mExpires;
    }

    public void reset() {
        mQQLogin = false;
    }
}
