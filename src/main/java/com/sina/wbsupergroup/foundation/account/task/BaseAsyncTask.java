/*
 * Base for background tasks that show a progress dialog while they run and hold their WeiboContext
 * through a weak reference. showProgressDialog and dismissProgressDialog go to a
 * LoadingProcessInterface when one is set, and otherwise to a default non-cancelable dialog on the
 * context's activity that is created lazily. isContextAvailable re-reads the weak reference into
 * mContext, so callers should check it before using mContext. execute submits the task to
 * ConcurrentManager.
 */
package com.sina.wbsupergroup.foundation.account.task;

import android.app.Activity;
import android.app.Dialog;

import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.ProgressDialogUtil;

import java.lang.ref.WeakReference;

public abstract class BaseAsyncTask<Params, Progress, Result>
        extends ExtendedAsyncTask<Params, Progress, Result> {

    public interface LoadingProcessInterface {

        void dismissProgressDialog();

        void showProgressDialog();
    }

    protected WeakReference<WeiboContext> mWrfContext;

    /**
     * Set in the constructor and refreshed by isContextAvailable, which sets it to null once the
     * weak reference has been cleared.
     */
    protected WeiboContext                mContext;

    private LoadingProcessInterface       mLoadingProcess = null;

    protected Dialog                      mPgDialog;

    public BaseAsyncTask(WeiboContext context) {
        mWrfContext = new WeakReference<WeiboContext>(context);
        mContext = mWrfContext.get();
    }

    private void dismissDefaultProgressDialog() {
        if (mPgDialog != null) {
            // Cancels only while the context is alive and its activity is not finishing.
            if (isContextAvailable()) {
                Activity act = mContext.getActivity();
                if (!act.isFinishing()) {
                    mPgDialog.cancel();
                }
            }
        }
    }
    
    private void showDefaultProcessDialog(int resId) {
        // The dialog is created once per task and reused, so later calls only show it again and
        // their resId is ignored.
        if (null == mPgDialog) {
            mPgDialog = ProgressDialogUtil.createProgressDialog(resId, mContext.getActivity());
            mPgDialog.setCancelable(false);
        }
        mPgDialog.show();
    }

    protected void dismissProgressDialog() {
        if (mLoadingProcess != null) {
            mLoadingProcess.dismissProgressDialog();
        } else {
            dismissDefaultProgressDialog();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A cancelled task also dismisses its dialog, so the dialog does not stay open.
        dismissProgressDialog();
    }

    protected void showProgressDialog(int resId) {
        // A custom LoadingProcessInterface receives no resId, so the text id is used only by the
        // default dialog.
        if (mLoadingProcess != null) {
            mLoadingProcess.showProgressDialog();
        } else {
            showDefaultProcessDialog(resId);
        }
    }
    
    public void execute() {
        ConcurrentManager.getInsance().execute(this);
    }

    protected boolean isContextAvailable() {
        mContext = mWrfContext.get();
        return (mContext != null);
    }

    public void setLoadingProcess(LoadingProcessInterface loadingProcess) {
        this.mLoadingProcess = loadingProcess;
    }
}
