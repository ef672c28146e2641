/*
 * Posts a batch sign-in request built from a head card's request path and its free and pay object
 * ids. It returns the raw response body as text for the base task's CallBack.
 */
package com.sina.wbsupergroup.page.task;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.sdk.model.SingInHeadCard;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class SignInAllTask extends BaseBusinessTask<Void, Void, String > {

    private SingInHeadCard mData;

    public SignInAllTask(@NonNull WeiboContext context, SingInHeadCard data, CallBack<String> callBack) {
        super(context, callBack);
        this.mData = data;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Without card data there is nothing to send, so the task yields null.
        if (mData == null) {
            return null;
        }
        try {
            // The context reference may already have been cleared, in which case the request is
            // skipped.
            WeiboContext context = mRefrence.get();
            if (context == null) {
                return null;
            }
            return AppCore.getInstance().getAppManager(NetWorkManager.class)
                    .post(new RequestParam.Builder()
                            .setWeibiContext(context)
                            .setUrl("https://api.example" + mData.request_url)
                            .addBodyParam("free_obj_ids", mData.freeObjIds)
                            .addBodyParam("pay_obj_ids", mData.payObjIds)
                            .build())
                    .getString();

        } catch (Throwable e) {
           // Any failure, network or otherwise, is stored for the base task, and the method falls
           // through to return null.
           mThrowable = e;
        }
        return null;
    }

}
