/*
 * Connects an ExtendedAsyncTask's lifecycle to a CallBack while holding a plain Context weakly.
 * onPreExecute sets the running flag and fires onStart, onPostExecute reports onError when a
 * subclass has set mThrowable and onSuccess otherwise, and onCancelled reports onCancelled. Each
 * callback is skipped once the Context has been collected, while the running flag is still cleared
 * at the end.
 */
package com.sina.wbsupergroup.foundation.business.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;

import java.lang.ref.WeakReference;

public abstract class BaseTask<Params, Progress, CallBackData> extends ExtendedAsyncTask<Params, Progress, CallBackData> {

    protected boolean isRunning = false;
    /**
     * Private, so subclasses reach the context only through getContext().
     */
    private WeakReference<Context> mRefrence;
    protected CallBack<CallBackData> mCallBack;
    protected Throwable mThrowable;

    public BaseTask(@NonNull Context context, @NonNull CallBack<CallBackData> callBack) {
        mRefrence = new WeakReference<Context>(context);
        mCallBack = callBack;
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
        isRunning = false;
        Context fragment = mRefrence.get();
        if (fragment == null)
            return;
        if (mCallBack != null) {
            mCallBack.onCancelled();
        }
    }

    @Override
    protected void onPostExecute(CallBackData callBackData) {
        super.onPostExecute(callBackData);
        // Cleared before the context check so a finished task never stays marked running.
        isRunning = false;
        Context fragment = mRefrence.get();
        if (fragment == null)
            return;
        // mThrowable is read on the UI thread after background work, so subclasses must assign it
        // before doInBackground returns.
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
        Context fragment = mRefrence.get();
        // With the context gone, isRunning stays false for the whole run, even though the task
        // executes.
        if (fragment == null)
            return;
        isRunning = true;
        if (mCallBack != null) {
            mCallBack.onStart();
        }
    }

    /**
     * Returns null once the Context has been collected, so callers must check the result.
     */
    protected Context getContext() {
        return mRefrence.get();
    }

    public boolean isRunning() {
        return isRunning;
    }
}
