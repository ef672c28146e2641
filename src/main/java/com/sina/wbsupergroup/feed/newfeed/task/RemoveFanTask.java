/*
 * Removes the author of a status from the fans of that status's topic. The background step posts
 * the user id and topic id as form fields to the removefans endpoint and returns the same status.
 * The nested RemoveFanCallback turns the outcome into toasts. The task itself changes no local
 * state.
 */
package com.sina.wbsupergroup.feed.newfeed.task;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.business.base.BaseTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class RemoveFanTask<Params, Progress, CallBackData> extends BaseTask<Params, Progress, CallBackData> {

    private com.sina.wbsupergroup.sdk.models.Status statusForDelete;

    public RemoveFanTask(@NonNull Context context, com.sina.wbsupergroup.sdk.models.Status statusForDelete, CallBack callBack) {
        super(context, callBack);
        this.statusForDelete = statusForDelete;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            Bundle bundle = new Bundle();
            // Both ids come from the status; a null status or null user throws here and is caught
            // below, so no request is sent.
            bundle.putString("fans_id", statusForDelete.getUser().getId());
            bundle.putString("topic_id", statusForDelete.getTopicId());
            RequestParam.Builder builder = new RequestParam.Builder(getContext()).setUrl("https://chaohua.weibo.cn/operation/statuses/removefans");
            builder.addBodyParam(bundle);
            AppCore.getInstance().getAppManager(NetWorkManager.class).post(builder.build());
        } catch (Throwable e) {
            // The error is parked in the inherited mThrowable and the status is still returned.
            mThrowable = e;
        }
        return statusForDelete;
    }

    @Override
    protected void onPostExecute(CallBackData result) {
        super.onPostExecute(result);
    }

    public static class RemoveFanCallback implements CallBack<com.sina.wbsupergroup.sdk.models.Status> {
        @Override
        public void onStart() {

        }

        @Override
        public void onError(Throwable e) {
            // Only API errors produce feedback, showing the server's message; the empty-string
            // prefix turns a null message into the text null rather than failing. Other throwables
            // are ignored.
            if (e instanceof APIException) {
                ToastUtils.showShortToast("" + ((APIException) e).getErrorMessage().getErrmsg());
            }
        }

        @Override
        public void onSuccess(com.sina.wbsupergroup.sdk.models.Status status) {
            // A fixed success string is shown; the returned status is not read.
            ToastUtils.showShortToast(R.string.mblog_remove_fans);
        }

        @Override
        public void onCancelled() {

        }
    }

}
