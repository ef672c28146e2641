/*
 * Answers a page's request for a logged-in cookie session. When logged in, it either syncs cached
 * cookies and replies with the uid, or starts a network cookie load; when not logged in, it opens
 * the login screen and waits for login events. startAction registers a CookieBrowserEventListener
 * first, so login outcomes reported later through onEvent reach setResult and finish the call. A
 * needForceUpdate flag in the params skips the cache check and goes straight to the network. In
 * this class, only the valid-cache path and the listener's events produce a reply.
 */
package com.sina.wbsupergroup.jsbridge.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.wbsupergroup.browser.cookie.CookieData;
import com.sina.wbsupergroup.browser.cookie.CookieTask;
import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode;
import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction;
import com.sina.wbsupergroup.jsbridge.interfaces.BrowserEventListener;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeResponseResult;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieSyncAction extends AbstractJSBridgeAction {

    private Dialog mPgDialog;

    /**
     * Returns false only for account types other than 2, which makes startAction route to login;
     * for type 2 it returns true whatever happens to the cookie. A forced update or an invalid
     * cache calls loadCookieFromNet for the active uid without replying here. A valid cache is
     * synced and answered with success at once.
     */
    private boolean checkLoginValide(Activity activity, boolean needForceUpdate) {
        AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
        int accountType = accountManager.getAccountType();
        if (accountType != 2) {

            return false;
        }

        User user = accountManager.getActiveUser();

        if (needForceUpdate) {
            CookieTask.getInstance(Utils.getContext()).loadCookieFromNet(user.getUid());
        } else if (isCookieValide(activity, user)) {
            setAndSyncCookie(activity, user);
            setResult(activity, user, true);


        } else {
            CookieTask.getInstance(Utils.getContext()).loadCookieFromNet(user.getUid());

        }
        return true;


    }

    /**
     * A cookie counts as valid only when a cached cookie exists for the uid and CookieTask does
     * not report it expired by time. A missing entry or an expiry gives false. The context
     * parameter is not read; both calls use the application context.
     */
    private boolean isCookieValide(Context context, User user) {
        CookieData cookieData = CookieTask.getInstance(Utils.getContext()).loadCookieFromCache(user.getUid());
        boolean cookieExpiredByTime = CookieTask.getInstance(Utils.getContext()).isCookieExpired(user.getUid());
        if (cookieData == null || cookieExpiredByTime) {
            return false;
        }
        return true;
    }

    /**
     * Missing, empty or unparsable params read as false, as does a JSON object without
     * needForceUpdate. For example, {"needForceUpdate":true} returns true.
     */
    private boolean parseNeedForceUpdate(String params) {
        if (TextUtils.isEmpty(params))
            return false;
        JSONObject json = null;

        try {

            json = new JSONObject(params);
        } catch (Exception e) {

        }

        if (null == json)
            return false;

        boolean needForceUpdate = json.optBoolean("needForceUpdate", false);
        return needForceUpdate;
    }

    /**
     * A success with a null user or an empty uid is downgraded to an internal error, so every
     * success reply carries {"uid": ...} in its params. The activity parameter is not read. Every
     * path ends in setResultAndFinish, which sends the single reply.
     */
    private void setResult(Activity activity, User user, boolean isSuccess) {
        JSBridgeResponseResult jsBridgeResponseResult = new JSBridgeResponseResult();
        if (!isSuccess) {
            jsBridgeResponseResult.setStatusCode(JSBridgeStatusCode.STATUS_CODE_INTERNAL_ERROR);
            jsBridgeResponseResult.setFailed(true);
            jsBridgeResponseResult.setErrorMessage("cookie loading failed!");
        } else {
            jsBridgeResponseResult.setStatusCode(JSBridgeStatusCode.STATUS_CODE_OK);
            jsBridgeResponseResult.setFailed(false);
            if (null == user || TextUtils.isEmpty(user.getUid())) {
                jsBridgeResponseResult.setStatusCode(JSBridgeStatusCode.STATUS_CODE_INTERNAL_ERROR);
                jsBridgeResponseResult.setFailed(true);
                jsBridgeResponseResult.setErrorMessage("user is not valid!");
            } else {
                JSONObject js = new JSONObject();
                try {
                    js.put("uid", user.getUid());
                    jsBridgeResponseResult.setParams(js);
                } catch (JSONException e) {
                    jsBridgeResponseResult.setStatusCode(JSBridgeStatusCode.STATUS_CODE_INTERNAL_ERROR);
                    jsBridgeResponseResult.setFailed(true);
                    jsBridgeResponseResult.setErrorMessage(e.getMessage());
                }

            }

        }

        setResultAndFinish(jsBridgeResponseResult);
    }

    @Override
    public void startAction(Activity activityContext, JSBridgeInvokeMessage message) {
        // The listener is registered before the login check so that events from the login screen
        // opened below reach this action.
        addBrowserEventListener(new CookieBrowserEventListener(activityContext));

        if (!checkLoginValide(activityContext, parseNeedForceUpdate(message.getParams()))) {

            // WeiboContext activities navigate through the router's context-aware call, and any
            // other activity uses navigationNormally. Both add FLAG_ACTIVITY_CLEAR_TOP, so if
            // login is already in the task, the activities above it are cleared.
            if (activityContext instanceof WeiboContext) {
                WeiboContext weiboContext = (WeiboContext) activityContext;
                Router.getInstance().build("login").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(weiboContext);
            } else {


                Router.getInstance().build("login").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigationNormally(activityContext);
            }
        }

    }

    private void setAndSyncCookie(Context context, User user) {
        CookieTask.getInstance(Utils.getContext()).setAndSyncCookie(user.getUid());

    }


    /**
     * Keeps the activity that started the action so that login outcomes can be answered through
     * setResult.
     */
    private class CookieBrowserEventListener implements BrowserEventListener {
        private Activity mActivity;

        public CookieBrowserEventListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            //do nothing.
        }

        @Override
        public void onEvent(int transactionType, Bundle params) {
            // 1: cancelled, 2: login complete, 3: login failed
            if (1 == transactionType) {
                setCancelledResult();
            } else if (2 == transactionType) {
                // After login completes, the active user is read again from AccountManager, and a
                // null user is reported as a failure.
                User user = AppCore.getInstance().getAppManager(AccountManager.class).getActiveUser();
                if (null == user) {
                    setResult(mActivity, null, false);
                } else {
                    setResult(mActivity, user, true);
                }

            } else if (3 == transactionType) {
                setResult(mActivity, null, false);
            }
        }

        @Override
        public void onStateChanged(int event) {
            //do nothing.
        }
    }

}
