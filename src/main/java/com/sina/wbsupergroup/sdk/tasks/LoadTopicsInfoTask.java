/*
 * Fetches topic recommendations once and reports the outcome through a CallBack, in the order
 * onPreExecute, doInBackground, then onPostExecute or onCancelled. onPreExecute marks the task as
 * running and calls onStart. doInBackground performs a GET, parses the body into TopicRecommend
 * and keeps any failure in mThrowable. onPostExecute turns that into onError or onSuccess. The
 * Context is held weakly and only gates the callbacks: once it is collected, no callback fires,
 * but the request still runs.
 */
package com.sina.wbsupergroup.sdk.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.sdk.models.TopicRecommend;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.lang.ref.WeakReference;

public class LoadTopicsInfoTask<Params, Progress, CallBackData>  extends ExtendedAsyncTask<Params, Progress, CallBackData> {

    /**
     * Cleared in onPostExecute and onCancelled before the context check, so it resets even when
     * the context is gone. It stays false if the context was already gone in onPreExecute.
     */
    protected boolean isRunning = false;

    protected WeakReference<Context> mRefrence;
    protected CallBack<CallBackData> mCallBack;
    protected Throwable mThrowable;

    public LoadTopicsInfoTask(@NonNull Context context, CallBack<CallBackData> callBack) {
        mRefrence = new WeakReference<>(context);
        mCallBack = callBack;
    }

    @Override
    protected CallBackData doInBackground(Params[] params) {
        CallBackData result = null;
        RequestParam.Builder builder = new RequestParam.Builder()
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .setUrl("https://supergroup.example/topic/recommend");
        NetWorkManager networkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
        try {
            String result_jsoString = networkManager.get(builder.build()).getString();
            // The cast is unchecked because of erasure, so a CallBackData other than
            // TopicRecommend fails only where the callback uses the value, not here.
            result = (CallBackData)new TopicRecommend(result_jsoString);
        } catch (Throwable throwable){
            // Any failure, including one during parsing, leaves result null and is reported later
            // by onPostExecute.
            mThrowable = throwable;
            throwable.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        isRunning = false;
        Context context = mRefrence.get();
        if (context == null) {
            return;
        }

        if (mCallBack != null) {
            mCallBack.onCancelled();
        }
    }

    @Override
    protected void onPostExecute(CallBackData callBackData) {
        super.onPostExecute(callBackData);
        isRunning = false;
        Context context = mRefrence.get();
        if (context == null) {
            return;
        }

        // The stored error takes priority, so onSuccess is never called after a failure.
        if (mThrowable != null){
            if (mCallBack != null) {
                mCallBack.onError(mThrowable);
            }
            return;
        }

        if (mCallBack != null) {
            mCallBack.onSuccess(callBackData);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Context context = mRefrence.get();
        if (context == null) {
            return;
        }
        isRunning = true;

        if (mCallBack != null) {
            mCallBack.onStart();
        }

    }

    public boolean isRunning() {
        return isRunning;
    }
}
