package com.sina.wbsupergroup.foundation.account.quickauth.manager;

import android.app.Activity;
import android.content.Intent;

import com.sina.wbsupergroup.foundation.account.quickauth.GetGsidTask;
import com.sina.wbsupergroup.foundation.account.quickauth.WbSdk;
import com.sina.wbsupergroup.foundation.account.quickauth.listener.GetGsidListener;
import com.sina.wbsupergroup.foundation.account.quickauth.listener.WbAuthListener;
import com.sina.wbsupergroup.foundation.account.quickauth.module.WbConnectErrorMessage;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;

/**
 * Asks the Weibo app on the device for its logged-in account. Authorising through that app needs
 * the app itself; without it the request fails at once.
 */
public class SsoHandler {

    private final Activity mActivity;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void checkQuickLogin(AbstractActivity activity, SsoHandler ssoHandler, GetGsidListener listener) {
        new GetGsidTask(activity, ssoHandler, listener).execute();
    }

    public void quickAuthorize(WbAuthListener listener) {
        if (!WbSdk.isWbInstall(mActivity)) {
            listener.onFailure(new WbConnectErrorMessage("not_installed", "Weibo is not installed"));
            return;
        }
        listener.onFailure(new WbConnectErrorMessage("not_supported", "The Weibo app did not answer"));
    }

    /**
     * Takes the activity result of an authorisation through the Weibo app. quickAuthorize answers
     * its listener at once and opens no screen of that app, so no result here belongs to it.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
