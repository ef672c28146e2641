/*
 * Holds one WeChat API handle, registered with APP_ID, and runs two auth requests. WXLogin checks
 * that WeChat is installed and new enough, sends a request, and returns a status code with no
 * listener. authWX stores a single pending listener and sends a request with a different state.
 * When a code is later passed to getAuthResult, a background task sends it to task/wxbind and
 * reports the server's answer to that listener once. A second authWX call before a result arrives
 * replaces the first listener.
 */
package com.sina.wbsupergroup.foundation.share.helper;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXSDKHelper {

    private static final String TAG = "WXSDKHelper";

    private static WXSDKHelper sInstance;

    /**
     * Keeps the application context. Contexts passed on later calls are not used.
     */
    public static synchronized WXSDKHelper getInstance(Context context) {
        if(sInstance == null){
            sInstance = new WXSDKHelper(context.getApplicationContext());
        }

        return sInstance;
    }

    public static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * WXLogin puts this into req.state; authWX uses APP_STATE instead.
     */
    public static final String APP_LOING_STATE = "wbchaohua_login";

    public static final String APP_STATE = "weibo_lightning_authorization";

    private static final String APP_SCOPE = "snsapi_userinfo";

    /**
     * Returned by WXLogin; 0 means the request was sent.
     */
    public static final int ERROR_WX_NOT_INSTALLED = -1;

    public static final int ERROR_WX_NEED_UPDATE = -2;

    private IWXAPI mWxApi;
    /**
     * Pending receiver for the current authWX flow. authWXResult clears it, so each listener hears
     * at most one result.
     */
    private OnAuthListener mOnAuthListener;

    public interface OnAuthListener {
        void onAuthResult(boolean isSuccess, String msg);
    }

    /**
     * Carries the server's code and message from doInBackground to onPostExecute.
     */
    private static class ResultCallback {
        int code;
        String message;
    }

    private WXSDKHelper(Context context) {
        registerToWx(context);
    }

    /**
     * Only code 1 counts as success. For example, a reply of {"code":1,"message":"ok"} becomes
     * onAuthResult(true, "ok"), and any other code becomes false. With no pending listener the
     * result is dropped.
     */
    private void authWXResult(int code, String msg) {
        if (mOnAuthListener != null) {
            mOnAuthListener.onAuthResult(code == 1, msg);
            mOnAuthListener = null;
        }
    }

    /**
     * Called once from the constructor. Registering the APP_ID comes before any sendReq on this
     * handle.
     */
    private void registerToWx(Context context) {
        mWxApi = WXAPIFactory.createWXAPI(context, APP_ID);
        mWxApi.registerApp(APP_ID);
    }

    /**
     * The install check runs before the version check, so a missing app gives -1 even though the
     * version would also fail. No listener is involved; the caller only learns whether the request
     * went out.
     */
    public int WXLogin() {
        LogUtils.d("wxlogin", "wxlogin isinstall:" + mWxApi.isWXAppInstalled() + ", issupport:" + isWXAppSupportAPI());
        if (!mWxApi.isWXAppInstalled()) {
            return ERROR_WX_NOT_INSTALLED;
        }

        if (!isWXAppSupportAPI()) {
            return ERROR_WX_NEED_UPDATE;
        }

        LogUtils.d("wxlogin", "send req start");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = APP_SCOPE;
        req.state = APP_LOING_STATE;
        mWxApi.sendReq(req);
        LogUtils.d("wxlogin", "send req end");
        return 0;
    }


    /**
     * The listener is stored before the checks so that failures go through authWXResult. Code 0
     * then reaches the listener as false. On success the listener stays pending until
     * getAuthResult.
     */
    public void authWX(OnAuthListener onAuthListener) {
        this.mOnAuthListener = onAuthListener;
        if (!isWXAppInstalled()) {
            authWXResult(0, "wx is not installed");
            return;
        }
        if (!isWXAppSupportAPI()) {
            authWXResult(0, "please update the wx app");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = APP_SCOPE;
        req.state = APP_STATE;
        mWxApi.sendReq(req);
    }

    /**
     * A null or empty code is reported as a denial without any network call.
     */
    public void getAuthResult(String code) {
        if (TextUtils.isEmpty(code)) {
            authWXResult(0, "user denied auth");
            return;
        }
        GetAuthResultTask getAuthResultTask = new GetAuthResultTask();
        // The code becomes params[0] in doInBackground.
        getAuthResultTask.setmParams(new String[]{code});
        ConcurrentManager.getInsance().execute(getAuthResultTask);

    }

    /**
     * Non-static so that onPostExecute can reach the outer helper's authWXResult and pending
     * listener.
     */
    private class GetAuthResultTask extends ExtendedAsyncTask<String, Void, ResultCallback> {

        @Override
        protected ResultCallback doInBackground(String... params) {
            ResultCallback callback = new ResultCallback();
            String code = params[0];
            // Any Throwable here, such as a network or JSON parse failure, becomes code 0 with the
            // exception message, so the listener still hears a failure.
            try {
                NetWorkManager networkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                RequestParam reqParam = new RequestParam.Builder()
                        .setHostCode(RequestParam.HOSTCODE_DEFAULT)
                        .setUrl("task/wxbind")
                        .addGetParam("code", code).build();
                String retStr = networkManager.get(reqParam).getString();
                JSONObject jsonObject = new JSONObject(retStr);
                // optInt gives 0 when "code" is missing, so such a reply counts as a failure.
                callback.code = jsonObject.optInt("code");
                callback.message = jsonObject.optString("message");
                LogUtils.d(TAG, retStr);
            } catch (Throwable e) {
                callback.code = 0;
                callback.message = e.getMessage();
                LogUtils.e(TAG, e.getMessage());
            }
            return callback;
        }

        @Override
        protected void onPostExecute(ResultCallback callback) {
            authWXResult(callback.code, callback.message);
        }
    }

    public IWXAPI getWxApi() {
        return mWxApi;
    }

    public boolean isWXAppInstalled() {
        return mWxApi.isWXAppInstalled();
    }

    /** The installed WeChat takes this SDK's requests: its API level is at least the SDK's. */
    private boolean isWXAppSupportAPI() {
        return mWxApi.getWXAppSupportAPI() >= Build.SDK_INT;
    }
}
