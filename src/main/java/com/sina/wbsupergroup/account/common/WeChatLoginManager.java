/*
 * Runs a WeChat login in two steps joined by the LiveDataBus. startWeChatLogin asks WXSDKHelper to
 * open WeChat and, on the first attempt, subscribes a forever observer to the WXLoginStateEvent
 * key. When an event arrives, login stores the code, sets the flag and starts a background
 * LoginTask. destroy removes that observer, which no lifecycle removes on its own. reset clears
 * only the flag and keeps the last code.
 */
package com.sina.wbsupergroup.account.common;

import androidx.lifecycle.Observer;

import com.sina.wbsupergroup.account.R;
import com.sina.wbsupergroup.account.task.LoginTask;
import com.sina.wbsupergroup.foundation.bus.LiveDataBus;
import com.sina.wbsupergroup.foundation.share.helper.WXSDKHelper;
import com.sina.wbsupergroup.wxapi.WXLoginStateEvent;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.WeiboContext;

/**
 * WeChat login of the login screen: asks the WeChat app to authorize, waits for the code that
 * WXEntryActivity posts (WXLoginStateEvent) and logs in with it (LoginTask.WECHAT_LOGIN). The code
 * stays for login protection.
 */
public class WeChatLoginManager {
    private final WeiboContext mContext;
    private final LoginTask.LoginTaskCallback mCallback;
    private LoginTask.ProgressCallback mProgressCallback;
    private boolean mWeChatLogin;
    private String mWeChatCode;
    private Observer<Object> mObserver;

    public WeChatLoginManager(WeiboContext context, LoginTask.LoginTaskCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void setProgressCallback(LoginTask.ProgressCallback progressCallback) {
        mProgressCallback = progressCallback;
    }

    public void startWeChatLogin() {
        int result = WXSDKHelper.getInstance(mContext.getActivity()).WXLogin();
        // A missing or outdated WeChat ends the attempt here with a toast, before any observer is
        // added.
        if (result == WXSDKHelper.ERROR_WX_NOT_INSTALLED) {
            ToastUtils.showShortToast(R.string.wechat_not_installed);
            return;
        }
        if (result == WXSDKHelper.ERROR_WX_NEED_UPDATE) {
            ToastUtils.showShortToast(R.string.wechat_need_update);
            return;
        }
        // One observer serves every later attempt, so repeated taps do not add one login per tap
        // for a single code.
        if (mObserver == null) {
            mObserver = event -> {
                // Values of any other type posted on the key are ignored.
                if (event instanceof WXLoginStateEvent) {
                    login(((WXLoginStateEvent) event).code);
                }
            };
            LiveDataBus.get().with(WXLoginStateEvent.BUS_KEY).observeForever(mObserver);
        }
    }

    private void login(String code) {
        mWeChatCode = code;
        // The flag is set as soon as a code arrives, before the server login answers.
        mWeChatLogin = true;
        LoginTask.LoginTaskParams params = new LoginTask.LoginTaskParams(LoginTask.WECHAT_LOGIN);
        params.wechatCode = code;
        if (mProgressCallback != null) {
            // ThirdLoginCallback closes this progress when the task ends.
            mProgressCallback.showProgress();
        }
        LoginTask task = new LoginTask(mContext, new ThirdLoginCallback(mCallback, mProgressCallback), params);
        task.enableBackground();
        task.execute();
    }

    public boolean isWeChatLogin() {
        return mWeChatLogin;
    }

    public String getWeChatCode() {
        return mWeChatCode;
    }

    public void reset() {
        mWeChatLogin = false;
    }

    public void destroy() {
        if (mObserver != null) {
            // Clearing the field lets a later startWeChatLogin subscribe again.
            LiveDataBus.get().with(WXLoginStateEvent.BUS_KEY).removeObserver(mObserver);
            mObserver = null;
        }
    }
}
