/*
 * Updates the profile avatar in a single multipart POST built from the activity of the context
 * that the base task holds, and reads the new URLs back from the userInfo object of the reply. The
 * early checks, an empty reply and a reply without userInfo all return null without touching
 * mThrowable. Only thrown errors, such as malformed JSON, are recorded.
 */
package com.sina.wbsupergroup.card.supertopic.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.io.File;

import org.json.JSONObject;

import androidx.core.util.Pair;

/**
 * Sends the local file as a multipart "pic" part (image/jpeg) with edit_type 1. Returns a Pair
 * of profile_image_url and avatar_hd, or null.
 */
public class UploadProfileAvatarTask extends BaseBusinessTask {

    private String path;

    public UploadProfileAvatarTask(@NonNull WeiboContext weiboContext,
                                   String path,
                                   @NonNull CallBack callBack) {
        super(weiboContext, callBack);
        this.path = path;
    }

    @Override

    protected Object doInBackground(Object[] objects) {
        try {
            final WeiboContext context = (WeiboContext) mRefrence.get();
            if (context == null) {
                return null;
            }

            // An empty path, or a path with no file behind it, stops the task before any network
            // call.
            if (TextUtils.isEmpty(path)) {
                return null;
            }

            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            NetWorkManager appManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
            String uploadUrl = "https://api.example/operation/updateprofile";
            // The request goes to the host selected by HOSTCODE_MAPI, and the file is attached
            // with its MIME type rather than as a text field.
            IResponse response = appManager.post(
                    new RequestParam.Builder(context.getActivity())
                            .setHostCode(RequestParam.HOSTCODE_MAPI)
                            .setUrl(uploadUrl)
                            .addBodyParam("edit_type", "1")
                            .addBodyParam("pic", file, "image/jpeg")
                            .build());
            // A null response or an empty body skips parsing and falls through to the final null.
            if (response != null && !TextUtils.isEmpty(response.getString())) {
                JSONObject dataObject = new JSONObject(response.getString());
                JSONObject imgInfo = dataObject.optJSONObject("userInfo");

                if (imgInfo == null) {
                    return null;
                }
                // JsonUserInfo parses the object; only its profile_image_url and avatar_hd fields
                // go into the Pair, small first, then HD.
                JsonUserInfo userInfo = new JsonUserInfo(imgInfo);

                return Pair.create(userInfo.profile_image_url, userInfo.avatar_hd);
            }

        } catch (Throwable e) {
            mThrowable = e;
        }
        return null;
    }
}
