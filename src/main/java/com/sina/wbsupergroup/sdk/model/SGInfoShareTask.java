/*
 * Fetches share data for a super group and hands the parsed result to a callback. startTask queues
 * a NetTask. In its background step the task builds a request from the stored URL and sends a GET
 * through the app's NetWorkManager. It then wraps the response text in SGInfoShareData and passes
 * that to showShareView.
 */
package com.sina.wbsupergroup.sdk.model;

import android.net.Uri;

import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

/**
 * Task to request Super Group share data and pop up views.
 */
public class SGInfoShareTask {

    private SGInfoShareCallback callback;
    private String requestURL;
    private WeiboContext context;

    public SGInfoShareTask(WeiboContext context, String url, SGInfoShareCallback callback) {
        this.context = context;
        this.requestURL = url;
        this.callback = callback;
    }

    /**
     * Only the path and the oid query parameter of url are kept: the host is replaced by the fixed
     * base and other query parameters are dropped. For example, a url ending in
     * /page/share?oid=100&x=1 yields /page/share appended to the base and a GET parameter oid=100.
     */
    private RequestParam.Builder createRequestBuilder(WeiboContext context, String url) {
        Uri parsedUrl = Uri.parse(url);

        RequestParam.Builder builder = new RequestParam.Builder()
                .setWeibiContext(context)
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .setUrl("http://chaohua.weibo.cn/" + parsedUrl.getPath())
                .addGetParam("oid", parsedUrl.getQueryParameter("oid"));

        return builder;
    }

    public void startTask() {
        // Queued on the ConcurrentManager's LOW_IO lane; the method returns at once without
        // waiting for the request.
        ConcurrentManager.getInsance().execute(new NetTask(), AsyncUtils.Business.LOW_IO);
    }

    private class NetTask extends ExtendedAsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            //step1 request
            RequestParam.Builder requestBuilder = createRequestBuilder(context, requestURL);
            // The callback is called here, inside doInBackground, so it runs on the task's thread
            // rather than in a separate completion step. Any Throwable from the network call,
            // parsing or the callback is caught and only printed. On failure showShareView is
            // never called and no error reaches the caller.
            try {
                NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                String jsonStr = netWorkManager.get(requestBuilder.build()).getString();

                //step2 parse
                SGInfoShareData data = new SGInfoShareData(jsonStr);

                //step3 show share view
                callback.showShareView(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
