/*
 * Runs quick SSO authorization and turns its result into a gsid, passing it to a GetGsidListener.
 * doInBackground starts quickAuthorize. Its success callback checks the token and uid, then starts
 * a new thread that calls QuickAuthApi.generateAccessToken with this task as the GetTokenListener.
 * onGetToken then calls token2Gsid, which reports to the same listener. Every failure, cancel or
 * empty value along the way reports null. The result arrives only through these callbacks, never
 * through the task's return value.
 */
package com.sina.wbsupergroup.foundation.account.quickauth;

import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.account.quickauth.listener.GetGsidListener;
import com.sina.wbsupergroup.foundation.account.quickauth.listener.WbAuthListener;
import com.sina.wbsupergroup.foundation.account.quickauth.manager.SsoHandler;
import com.sina.wbsupergroup.foundation.account.quickauth.module.AccessTokenInfo;
import com.sina.wbsupergroup.foundation.account.quickauth.module.WbConnectErrorMessage;
import com.sina.wbsupergroup.foundation.account.task.BaseAsyncTask;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.weibo.wcfc.utils.LogUtils;

public class GetGsidTask extends BaseAsyncTask<Void, Void, Void> implements QuickAuthApi.GetTokenListener{

    private GetGsidListener mListener;
    private AbstractActivity mContext;
    private SsoHandler mSsoHandler;
    private String mUid;

    public GetGsidTask(AbstractActivity context, SsoHandler ssoHandler, GetGsidListener listener) {
        super(context);
        LogUtils.i("ZGP", "GetGsidTask()");

        mListener = listener;
        mContext = context;
        mSsoHandler = ssoHandler;
    }

    @Override
    public void onGetToken(String token, String codert) {
        LogUtils.i("ZGP", "generateAccessToken-->onSuccess()");
        // An empty exchanged token stops the chain here, so token2Gsid never runs with a blank
        // access_token.
        if (TextUtils.isEmpty(token)) {
            mListener.onGetGsid(null);
            return;
        }
        // This runs on whichever thread called onGetToken, here the one started in doInBackground,
        // and it blocks that thread on the login request.
        QuickAuthApi.token2Gsid(mContext, token, mListener);
    }

    @Override
    protected Void doInBackground(Void... args) {
        // quickAuthorize reports through callbacks, so doInBackground returns null straight away
        // and never waits for the authorization to end.
        mSsoHandler.quickAuthorize(new WbAuthListener() {
            @Override
            public void onSuccess(final AccessTokenInfo token) {
                LogUtils.i("ZGP", "quickAuthorize-->onSuccess():");
                // A missing token object, token string or uid all count as failure, so the later
                // requests always get a non-empty token.
                if (token == null || TextUtils.isEmpty(token.getToken()) || TextUtils.isEmpty(token.getUid())) {
                    mListener.onGetGsid(null);
                    return;
                }
                mUid = token.getUid();
                // generateAccessToken makes a blocking network post, so it runs on its own thread
                // rather than on the thread that delivered the callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        QuickAuthApi.generateAccessToken(mContext, token.getToken(), GetGsidTask.this);
                    }
                }).start();
            }

            @Override
            public void cancel() {
                mListener.onGetGsid(null);
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                LogUtils.i("ZGP", "quickAuthorize-->onFail():" + errorMessage);
                mListener.onGetGsid(null);

            }
        });

        return null;
    }
}
