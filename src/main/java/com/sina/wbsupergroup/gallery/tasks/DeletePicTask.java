/*
 * Deletes a picture on the server by posting its spid, pid and mid, all fixed at construction. The
 * task always returns null. An unsuccessful response is turned into an exception, so it lands in
 * mThrowable like any other failure.
 */
package com.sina.wbsupergroup.gallery.tasks;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

public class DeletePicTask extends BaseBusinessTask<Void, Void, Void> {

    private static final String URL_DEL_PIC = "https://chaohua.weibo.cn/operation/album/delpic";
    private static final String KEY_SPID = "spid";
    private static final String KEY_PID = "pid";
    private static final String KEY_MID = "mid";

    private String spicId;

    private String pid;

    private String mid;

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            WeiboContext context = mRefrence.get();
            // With the context gone, the task returns without sending anything and without
            // recording an error.
            if (context == null) {
                return null;
            }
            RequestParam.Builder builder = new RequestParam.Builder();
            builder.setWeibiContext(context);
            builder.setUrl(URL_DEL_PIC);
            builder.addBodyParam(KEY_SPID, spicId);
            builder.addBodyParam(KEY_PID, pid);
            builder.addBodyParam(KEY_MID, mid);

            NetWorkManager netManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
            if (netManager == null) {
                return null;
            }
            // Only the response's success flag is checked; the body is never read.
            if (!netManager.post(builder.build()).isSuccessful()) {
                throw new IllegalStateException("delete picture request failed");
            }
        } catch (Throwable e) {
            mThrowable = e;
        }
        return null;
    }
    /**
     * The ids are stored as given and read only when the task runs.
     */
    public DeletePicTask(@NonNull WeiboContext context, CallBack<Void> callBack, String spicId, String pid, String mid) {
        super(context, callBack);
        this.spicId = spicId;
        this.pid = pid;
        this.mid = mid;
    }
}
