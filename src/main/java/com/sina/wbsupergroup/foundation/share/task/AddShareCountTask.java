/*
 * Background task that posts a shared blog's type, id, source and topic id to the share-count
 * endpoint. The base task keeps the WeiboContext in mRefrence. The task returns no value, and the
 * server response is not read.
 */
package com.sina.wbsupergroup.foundation.share.task;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.foundation.share.model.BlogShareModule;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class AddShareCountTask extends BaseBusinessTask<Void, Void, Void> {

    private BlogShareModule shareModule;

    private static final String PATH = "/operation/statuses/share";

    /**
     * AddShareCountCallback passes a null callback here.
     */
    public AddShareCountTask(@NonNull WeiboContext refrence, CallBack<Void> callback, BlogShareModule module) {
        super(refrence, callback);
        this.shareModule = module;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            WeiboContext wContext = mRefrence.get();
            // If the context reference has been cleared or no module was given, the task ends
            // without a request.
            if (wContext == null || shareModule == null) {
                return null;
            }
            RequestParam.Builder builder = new RequestParam.Builder()
                            .setWeibiContext(wContext)
                            .setUrl("https://api.example" + PATH);
            builder.addBodyParam("type", shareModule.getType());
            builder.addBodyParam("id", shareModule.getMid());
            builder.addBodyParam("source", shareModule.getSource());
            builder.addBodyParam("topic_id", shareModule.getTopicId());
            NetWorkManager nManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
            // With no NetWorkManager registered, the task sends nothing.
            if(nManager == null) return null;
            nManager.post(builder.build());
        } catch (Throwable throwable) {
            // The failure is kept in mThrowable for the base task rather than thrown.
            mThrowable = throwable;
            return null;
        }
        return null;
    }


}
