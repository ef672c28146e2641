/*
 * Likes or unlikes a picture on the server by posting its spid, pid and mid with type 1 for like
 * and 0 for unlike. The response is not inspected, so the task always returns null. Only thrown
 * errors, stored in mThrowable, signal a failure.
 */
package com.sina.wbsupergroup.gallery.tasks;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class PhotoLikeTask extends BaseBusinessTask<Void, Void, Void> {

    private static final String URL_LIKE_PIC = "https://chaohua.weibo.cn/operation/album/likepic";
    private static final String KEY_SPID = "spid";
    private static final String KEY_PID = "pid";
    private static final String KEY_MID = "mid";
    private static final String KEY_TYPE = "type";
    private String sPicId;
    /**
     * The field is boxed, but the constructor only takes a primitive, so it is never null when
     * read.
     */
    private Boolean isLike;
    private String pid;
    private String mid;
    
    @Override
    protected Void doInBackground(Void... strings) {

        try {
            WeiboContext context = mRefrence.get();
            // A lost context returns before any request and records no error.
            if (context == null) {
                return null;
            }
            RequestParam.Builder builder = new RequestParam.Builder();
            builder.setWeibiContext(context);
            builder.setUrl(URL_LIKE_PIC);
            builder.addBodyParam(KEY_SPID, sPicId);
            builder.addBodyParam(KEY_PID, pid);
            builder.addBodyParam(KEY_MID, mid);
            builder.addBodyParam(KEY_TYPE, isLike ? "1" : "0");

            NetWorkManager netManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
            if (netManager == null) {
                return null;
            }
            // The response is discarded; only an exception from post reaches the error field.
            netManager.post(builder.build());
        } catch (Throwable e) {
            mThrowable = e;
        }
        return null;
    }

    public PhotoLikeTask(@NonNull WeiboContext context, CallBack<Void> callBack, String sPicId, String pid, String mid, boolean isLike) {
        super(context, callBack);
        this.sPicId = sPicId;
        this.pid = pid;
        this.mid = mid;
        this.isLike = isLike;
    }
}
