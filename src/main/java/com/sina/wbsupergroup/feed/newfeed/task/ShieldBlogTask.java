/*
 * Shields a single blog within its topic. The background step posts the blog id and topic id to
 * the shield endpoint and hands back the same Status, and ShieldBlogCallback reports the result
 * and announces the removal. On success the callback publishes a RemoveItemEvent for the status on
 * both the BusProvider bus and the LiveDataBus channel keyed by the event class name, so views
 * listening on either mechanism can drop the item.
 */
package com.sina.wbsupergroup.feed.newfeed.task;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.card.supertopic.models.RemoveItemEvent;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.bus.LiveDataBus;
import com.sina.wbsupergroup.foundation.business.base.BaseTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class ShieldBlogTask<Params, Progress, CallBackData> extends BaseTask<Params, Progress, CallBackData> {

    private com.sina.wbsupergroup.sdk.models.Status mBlog;

    public ShieldBlogTask(@NonNull Context context, com.sina.wbsupergroup.sdk.models.Status blog, CallBack callBack) {
        super(context, callBack);
        this.mBlog = blog;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            RequestParam.Builder builder = new RequestParam.Builder(getContext()).setHostCode(RequestParam.HOSTCODE_MAPI).setUrl("https://chaohua.weibo.cn/operation/statuses/shield");
            // A null blog throws here; the catch records it and the null blog is returned.
            builder.addBodyParam("id", mBlog.id);
            builder.addBodyParam("topic_id", mBlog.topic_id);
            AppCore.getInstance().getAppManager(NetWorkManager.class).post(builder.build());
        } catch (Throwable e) {
            // Stored in the inherited mThrowable rather than thrown, so the blog is still
            // returned.
            mThrowable = e;
        }
        return mBlog;
    }

    @Override
    protected void onPostExecute(CallBackData result) {
        super.onPostExecute(result);
    }


    public static class ShieldBlogCallback implements CallBack<com.sina.wbsupergroup.sdk.models.Status> {

        @Override
        public void onStart() {

        }

        @Override
        public void onError(Throwable e) {
            if (e instanceof APIException) {
                // Only API errors get a toast with the server message; other throwables are
                // dropped without feedback.
                ToastUtils.showShortToast("" + ((APIException) e).getErrorMessage().getErrmsg());
            }
        }

        @Override
        public void onSuccess(com.sina.wbsupergroup.sdk.models.Status status) {
            ToastUtils.showShortToast(R.string.mblog_shielded);
            // Two separate event objects are posted, one per bus, each wrapping the same status.
            BusProvider.getInstance().post(new RemoveItemEvent(status));
            LiveDataBus.get().with(RemoveItemEvent.class.getName()).postValue(new RemoveItemEvent(status));
        }

        @Override
        public void onCancelled() {

        }
    }

}
