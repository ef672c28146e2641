/*
 * Posts to a fixed collect endpoint and parses the reply into an InterestCollectResult. If the
 * result has a non-empty scheme, the scheme is opened and callBack.onStart runs; otherwise
 * callBack.onCancelled runs. A null callback skips both the request and the result handling.
 */
package com.sina.wbsupergroup.account.task;

import android.content.Context;
import android.text.TextUtils;

import com.sina.wbsupergroup.account.response.InterestCollectResult;
import com.sina.wbsupergroup.foundation.account.task.BaseAsyncTask;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.SchemeUtils;

public class CollectInterestTask extends BaseAsyncTask<Void, Void, InterestCollectResult> {
    private CallBack callBack;
    private Context context;

    public CollectInterestTask(AbstractActivity activity, CallBack callBack) {
        super(activity);
        context = activity;
        this.callBack = callBack;
    }

    @Override
    protected InterestCollectResult doInBackground(Void... voids) {
        if (callBack == null) {
            return null;
        }
        InterestCollectResult result = null;
        // Every Throwable is caught here, so a network or parse failure leaves result null and
        // leads to onCancelled.
        try {
            RequestParam.Builder builder = new RequestParam.Builder(context).setHostCode(RequestParam.HOSTCODE_MAPI);
            NetWorkManager networkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
            // Without a NetWorkManager no request is sent and result stays null.
            if (networkManager != null) {
                String url = "https://chaohua.weibo.cn/operation/collect/iscollect";
                result = InterestCollectResult.parse(networkManager.post(builder.setUrl(url).build()).getString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(InterestCollectResult result) {
        super.onPostExecute(result);
        if (callBack == null) {
            return;
        }
        if (result != null && !TextUtils.isEmpty(result.getScheme())) {
            SchemeUtils.openScheme((WeiboContext) context, result.getScheme());
            // onStart runs only after the scheme has been handed to SchemeUtils.
            callBack.onStart();
        } else {
            callBack.onCancelled();
        }
    }
}
