/*
 * Shields a user inside a topic. The task posts the target uid, topic id and shield type to the
 * shielduser endpoint on a background thread. It returns the uid string rather than a Status,
 * which is why the nested ShieldUserCallback is typed on String. The callback only shows toasts:
 * the server's message for an API error and a fixed confirmation on success.
 */
package com.sina.wbsupergroup.feed.newfeed.task;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.business.base.BaseTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class ShieldUserTask<Params, Progress, CallBackData> extends BaseTask<Params, Progress, CallBackData> {

    private String shieldUid;
    private String topic_id;
    /**
     * Sent as given in the shield_type field; its values are decided by the caller.
     */
    private String shieldType;

    public ShieldUserTask(@NonNull Context context, String shieldUid, String topic_id, String shieldType, CallBack callBack) {
        super(context, callBack);
        this.shieldUid = shieldUid;
        this.topic_id = topic_id;
        this.shieldType = shieldType;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            RequestParam.Builder builder = new RequestParam.Builder(getContext()).setHostCode(RequestParam.HOSTCODE_MAPI).setUrl("https://chaohua.weibo.cn/operation/statuses/shielduser");
            builder.addBodyParam("shield_uid", shieldUid);
            builder.addBodyParam("topic_id", topic_id);
            // Each field is added as passed, with no check for null or empty values.
            builder.addBodyParam("shield_type", shieldType);
            AppCore.getInstance().getAppManager(NetWorkManager.class).post(builder.build());
        } catch (Throwable e) {
            // Any failure, including one thrown by post, is kept in mThrowable and the uid is
            // still returned.
            mThrowable = e;
        }
        return shieldUid;
    }

    @Override
    protected void onPostExecute(CallBackData result) {
        super.onPostExecute(result);
    }


    public static class ShieldUserCallback implements CallBack<String> {

        @Override
        public void onStart() {

        }

        @Override
        public void onError(Throwable e) {
            if (e instanceof APIException) {
                ToastUtils.showShortToast("" + ((APIException) e).getErrorMessage().getErrmsg());
            }
        }

        @Override
        public void onSuccess(String result) {
            // The returned uid is not used; the message is the same for every user.
            ToastUtils.showShortToast(R.string.user_shielded);
        }

        @Override
        public void onCancelled() {

        }
    }
}
