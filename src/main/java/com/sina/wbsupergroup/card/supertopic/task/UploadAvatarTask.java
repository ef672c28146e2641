/*
 * Runs off the main thread as a BaseBusinessTask whose only override, doInBackground, takes the
 * context from the base class reference. It uploads the local image through FileUpload under the
 * active account, then posts the returned file id together with topicId. Every outcome is either
 * the URL Pair or null. A null caused by an exception differs from an early exit only in that
 * mThrowable is set.
 */
package com.sina.wbsupergroup.card.supertopic.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.composer.send.upload.FileUpload;
import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.json.JSONObject;

import androidx.core.util.Pair;

/**
 * Uploads in two steps: the image file first, to get a file id, then that id is posted with the
 * topic id. Returns a Pair of the small and HD portrait URLs, or null; exceptions are kept in
 * mThrowable.
 */
public class UploadAvatarTask extends BaseBusinessTask {
    private String path;
    /**
     * Sent as the topic_id body field of the second request.
     */
    private String topicId;

    public UploadAvatarTask(@NonNull WeiboContext weiboContext, String path,
                            String topicId, @NonNull CallBack callBack) {
        super(weiboContext, callBack);
        this.path = path;
        this.topicId = topicId;
    }

    @Override

    protected Object doInBackground(Object[] objects) {
        try {
            // The context can be gone by the time the task runs; then nothing is uploaded and
            // mThrowable stays unset.
            WeiboContext context = (WeiboContext) mRefrence.get();
            if (context == null) {
                return null;
            }
            AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
            FileUpload fileUpload = new FileUpload(context, this.path, accountManager.getActiveUser());
            fileUpload.setFileType("pic");
            fileUpload.setOri(1);
            fileUpload.setPrintMark(0);
            // An empty fid ends the task with null before any second request, again without
            // setting mThrowable.
            String picInfo = fileUpload.uploadFileOptimizationForResult().getFid();
            if (TextUtils.isEmpty(picInfo)) {
                return null;
            }

            String uploadUrl = "https://api.example/avatar/upload";
            IResponse response = AppCore.getInstance().getAppManager(NetWorkManager.class).post(new RequestParam.Builder().setWeibiContext(context)
                    .setUrl(uploadUrl)
                    .addBodyParam("pid", picInfo)
                    .addBodyParam("topic_id", topicId)
                    .build());

            JSONObject dataObject = new JSONObject(response.getString());
            JSONObject imgInfo = dataObject.optJSONObject("info");
            // getString throws when the key is absent, and a missing info object leaves imgInfo
            // null, so both cases land in the catch block with a null result.
            String smallUrl = imgInfo.getString("portrait");
            String bigUrl = imgInfo.getString("portrait_hd");
            return new Pair<>(smallUrl, bigUrl);
        } catch (Throwable e) {
            mThrowable = e;
        }
        return null;
    }
}
