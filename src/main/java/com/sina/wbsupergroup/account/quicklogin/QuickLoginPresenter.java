/*
 * Drives the quick login screen: start binds the view, then reads the stored uid, gsid, nickname
 * and avatar from the "quick_login" preferences and shows them. login builds a LoginTask around a
 * User holding that uid and gsid. On success, AccountUtils.onLoginSuccess runs on the worker
 * thread, then CollectInterestTask starts from the UI thread, and the activity finishes only when
 * that task is cancelled. An API error shows its message and can route to an error URL. A receiver
 * from ActivityStackManager is registered in the constructor and unregistered at ON_DESTROY.
 */
package com.sina.wbsupergroup.account.quicklogin;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.sina.wbsupergroup.account.R;
import com.sina.wbsupergroup.account.business.ActivityStackManager;
import com.sina.wbsupergroup.account.task.CollectInterestTask;
import com.sina.wbsupergroup.account.task.LoginTask;
import com.sina.wbsupergroup.foundation.account.task.AccountUtils;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibo.wcff.utils.ProgressDialogUtil;

public class QuickLoginPresenter implements QuickLoginContract.Presenter,
        LifecycleObserver,
        LoginTask.ProgressCallback {

    private QuickLoginActivity mContext;
    private QuickLoginContract.View mView;
    /**
     * Set by showProgress and reset to null only after a successful cancel in dismissProgress.
     */
    private Dialog mPgDialog;
    private String mUid;
    private String mAvatarUrl;
    private String mNickName;
    /**
     * Built in initData, so it is null until start has run.
     */
    private User mUser;
    private String mGsid;

    private ActivityStackManager mActivityStackManager;

    private LoginTask mLoginTask;

    public QuickLoginPresenter(@NonNull QuickLoginActivity quickLoginActivity,
            @NonNull QuickLoginContract.View quickLoginView) {
        this.mContext = quickLoginActivity;
        this.mView = quickLoginView;
        mActivityStackManager = new ActivityStackManager(mContext);
        // Balanced by unRegisterReceiver in onDestory, which fires only because the activity adds
        // this presenter as a lifecycle observer.
        mActivityStackManager.registerReceiver();
    }

    /**
     * Any missing preference comes back null, so the User may carry a null uid or gsid; mUser
     * itself is always non-null after this.
     */
    private void initData() {
        SharedPreferences sp = AppCore.getInstance().getAppManager(StorageManager.class)
                .getSharedPreferences("quick_login");
        sp.edit();
        mGsid = sp.getString("quick_login_gsid", null);
        mAvatarUrl = sp.getString("quick_login_avatar", null);
        mNickName = sp.getString("quick_login_nickname", null);
        mUid = sp.getString("quick_login_uid", null);
        mUser = new User();
        mUser.setUid(mUid);
        mUser.setGsid(mGsid);
        mView.updateUserInfo(mNickName, mAvatarUrl);
    }

    @Override
    public void dismissProgress() {
        // Skipped while the activity is finishing. If cancel throws IllegalArgumentException, the
        // exception is printed and mPgDialog keeps its old value.
        if (mPgDialog != null && !mContext.isFinishing()) {
            try {
                mPgDialog.cancel();
                mPgDialog = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void login() {
        mView.clearTips();
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showTips(mContext.getResources().getString(R.string.NoSignalException));
            return;
        }
        LogHelper.log(mContext, "3475");
        showProgress();
        if (mUser == null) {
            ToastUtilsNew.showToast(Utils.getContext(), "用户信息获取失败，请稍后再试");
            return;
        }
        // Logs in in ACCOUNT_MANAGER_LOGIN mode using the stored session rather than a password.
        LoginTask.LoginTaskParams params = new LoginTask.LoginTaskParams(LoginTask.ACCOUNT_MANAGER_LOGIN, mUser);
        mLoginTask = new LoginTask(mContext, new LoginTask.LoginTaskCallback() {
            @Override
            public void handleLoginTaskError(Throwable e, String action) {
                dismissProgress();
                // Only an APIException gets a message; for any other error the progress dialog is
                // closed and nothing more is shown.
                if (e != null && e instanceof APIException) {
                    ErrorMessage errorMessage = ((APIException) e).getErrorMessage();
                    showTips(errorMessage.getErrorMessage());
                    // Navigates only when isjump equals exactly 1 and the URL is not empty; for
                    // example, isjump 1 with an empty URL just shows the tip.
                    if (errorMessage.isjump == 1
                            && !TextUtils.isEmpty(errorMessage.getErrurl())) {
                        Uri uri = Uri.parse(errorMessage.getErrurl());
                        Router.getInstance().build(uri).navigation(mContext);
                    }
                }
            }

            @Override
            public void onLoginSuccessInUIThread(User user) {
                // 登录成功
                CallBack mCallBack = new CallBack() {
                    @Override
                    public void onStart() {
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(Object object) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onCancelled() {
                        dismissProgress();
                        goforHomePage();
                    }
                };
                CollectInterestTask task = new CollectInterestTask(mContext, mCallBack);
                ConcurrentManager.getInsance().execute(task);
            }

            @Override
            public void onLoginSuccessInWorkThread(User currentUser) {
                // 关闭进度条
                QuickLoginPresenter.this.dismissProgress();
                // Hands the logged-in user to the shared account handling before the UI-thread
                // callback runs.
                AccountUtils.onLoginSuccess(mContext, currentUser);

            }
        }, params);
        // 异步登录
        mLoginTask.enableBackground();
        mLoginTask.execute();

    }

    @Override
    public void showProgress() {
        // The dialog is created and made non-cancelable before the finishing check, so mPgDialog
        // is set even when it is never shown.
        mPgDialog = ProgressDialogUtil.createProgressDialog(R.string.logining, mContext);
        mPgDialog.setCancelable(false);

        if (mContext.isFinishing()) {
            return;
        }
        mPgDialog.show();
    }

    @Override
    public void start() {
        // bindView must come first, since initData calls updateUserInfo, which writes to the
        // widgets bindView found.
        mView.bindView();
        initData();
    }


    @Override
    public void showTips(String errorMsg) {
        mView.showTips(errorMsg);
    }

    @Override
    public void switchUser() {
        // Logs event "3476", opens the "login" route with CLEAR_TOP and with interceptors skipped,
        // then closes this screen.
        LogHelper.log(mContext, "3476");
        Router.getInstance().build("login").addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP).disableInterceptors().navigation(mContext);
        mContext.finish();
    }

    /**
     * Only finishes the activity; it runs from the CollectInterestTask cancel callback.
     */
    private void goforHomePage() {
        mContext.finish();
    }

    /**
     * ON_PAUSE, ON_RESUME, ON_START and ON_STOP have empty handlers; only ON_DESTROY does work.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestory(LifecycleOwner owner) {
        mActivityStackManager.unRegisterReceiver();
    }
}
