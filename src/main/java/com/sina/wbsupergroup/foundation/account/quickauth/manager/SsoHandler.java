package com.sina.wbsupergroup.foundation.account.quickauth.manager;

import android.app.Activity;
import android.content.Intent;

import com.sina.wbsupergroup.foundation.account.quickauth.GetGsidTask;
import com.sina.wbsupergroup.foundation.account.quickauth.WbSdk;
import com.sina.wbsupergroup.foundation.account.quickauth.listener.GetGsidListener;
import com.sina.wbsupergroup.foundation.account.quickauth.listener.WbAuthListener;
import com.sina.wbsupergroup.foundation.account.quickauth.module.AccessTokenInfo;
import com.sina.wbsupergroup.foundation.account.quickauth.module.WbConnectErrorMessage;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;

/**
 * Asks the Weibo app on the device for its logged-in account: opens that app's authorisation
 * screen for a result, which carries the account's access token and uid. Without the app, or when
 * it has no such screen, the request fails at once.
 */
public class SsoHandler {
    /** The action of the Weibo app's authorisation screen, and the request code of its result. */
    public static final String ACTION_AUTHORIZE = "com.sina.weibo.action.AUTHORIZE";
    public static final int REQUEST_CODE_AUTHORIZE = 32973;

    private final Activity mActivity;
    private WbAuthListener mAuthListener;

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
        final Intent intent = new Intent(ACTION_AUTHORIZE).setPackage("com.sina.weibo")
                .putExtra("packagename", mActivity.getPackageName());
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            listener.onFailure(new WbConnectErrorMessage("not_supported", "The Weibo app did not answer"));
            return;
        }
        mAuthListener = listener;
        mActivity.runOnUiThread(() -> mActivity.startActivityForResult(intent, REQUEST_CODE_AUTHORIZE));
    }

    /** Takes the activity result of the authorisation through the Weibo app to its listener. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        WbAuthListener listener = mAuthListener;
        if (requestCode != REQUEST_CODE_AUTHORIZE || listener == null) {
            return;
        }
        mAuthListener = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            listener.onSuccess(new AccessTokenInfo(data.getStringExtra("access_token"), data.getStringExtra("uid")));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.cancel();
        } else {
            listener.onFailure(new WbConnectErrorMessage(String.valueOf(resultCode), "The Weibo app refused"));
        }
    }
}
