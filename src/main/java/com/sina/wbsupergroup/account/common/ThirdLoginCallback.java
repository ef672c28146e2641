package com.sina.wbsupergroup.account.common;

import com.sina.wbsupergroup.account.task.LoginTask;
import com.sina.weibo.wcff.account.model.User;

/**
 * Passes a third-party login's results on to the screen's callback, first closing the progress
 * that the screen showed while the other app answered.
 */
class ThirdLoginCallback implements LoginTask.LoginTaskCallback {
    private final LoginTask.LoginTaskCallback mCallback;
    private final LoginTask.ProgressCallback mProgressCallback;

    ThirdLoginCallback(LoginTask.LoginTaskCallback callback, LoginTask.ProgressCallback progressCallback) {
        mCallback = callback;
        mProgressCallback = progressCallback;
    }

    @Override
    public void handleLoginTaskError(Throwable e, String uid) {
        if (mProgressCallback != null) {
            mProgressCallback.dismissProgress();
        }
        mCallback.handleLoginTaskError(e, uid);
    }

    @Override
    public void onLoginSuccessInUIThread(User user) {
        if (mProgressCallback != null) {
            mProgressCallback.dismissProgress();
        }
        mCallback.onLoginSuccessInUIThread(user);
    }

    @Override
    public void onLoginSuccessInWorkThread(User user) {
        mCallback.onLoginSuccessInWorkThread(user);
    }
}
