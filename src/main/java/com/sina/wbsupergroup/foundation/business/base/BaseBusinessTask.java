/*
 * Connects an ExtendedAsyncTask's lifecycle callbacks to a CallBack, holding the WeiboContext only
 * weakly. onPreExecute marks the task running and fires onStart; onPostExecute and onCancelled
 * clear the flag and then report success, error or cancellation. Subclasses signal failure by
 * setting mThrowable during background work, which onPostExecute checks to choose onError over
 * onSuccess. If the context has been collected by the time a callback runs, nothing is reported.
 */
package com.sina.wbsupergroup.foundation.business.base;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.WeiboContext;

import java.lang.ref.WeakReference;

public abstract class BaseBusinessTask<Params, Progress, CallBackData>
        extends ExtendedAsyncTask<Params, Progress, CallBackData> {

    /**
     * Set only when onPreExecute finds the context alive, so a task whose context was already gone
     * never reports itself running.
     */
    protected boolean isRunning = false;
    protected WeakReference<WeiboContext> mRefrence;
    protected CallBack<CallBackData> mCallBack;
    /**
     * When non-null, onPostExecute calls onError and ignores the result it was given.
     */
    protected Throwable mThrowable;

    public BaseBusinessTask(@NonNull WeiboContext context, CallBack<CallBackData> callBack) {
        mRefrence = new WeakReference<>(context);
        mCallBack = callBack;
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
        isRunning = false;
        // isRunning is cleared before this check, so the flag drops even when no callback can be
        // delivered.
        WeiboContext fragment = mRefrence.get();
        if (fragment == null)
            return;
        if (mCallBack != null) {
            mCallBack.onCancelled();
        }
    }

    @Override
    protected void onPostExecute(CallBackData callBackData) {
        super.onPostExecute(callBackData);
        isRunning = false;
        WeiboContext fragment = mRefrence.get();
        if (fragment == null)
            return;
        // An error takes precedence: with both a result and mThrowable set, only onError fires.
        if (mThrowable != null) {
            if (mCallBack != null) {
                mCallBack.onError(mThrowable);
            }
        } else if (mCallBack != null) {
            mCallBack.onSuccess(callBackData);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        WeiboContext fragment = mRefrence.get();
        if (fragment == null)
            return;
        isRunning = true;
        if (mCallBack != null) {
            mCallBack.onStart();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }
}
