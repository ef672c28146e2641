/*
 * Posts a like or an unlike for one status on a background thread, then on the UI thread bumps a
 * shared like counter kept in MBlogUtils when a like succeeds. The constructor fixes the direction
 * and the target status. doInBackground picks the endpoint from that flag and returns the parsed
 * JSON reply or null. onPostExecute reads the reply's code field to decide whether to count the
 * like.
 */
package com.sina.wbsupergroup.video.detail.task;

import android.content.Context;
import android.os.Bundle;

import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.MBlogUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.StaticInfo;

import org.json.JSONObject;

public class ExpressLikeTask extends ExtendedAsyncTask<Object, Void, Object> {

    private boolean likeOrCancel;
    private com.sina.wbsupergroup.sdk.models.Status mMblog;
    private Context mContext;

    public ExpressLikeTask(Context ctx, boolean likeOrCancel, com.sina.wbsupergroup.sdk.models.Status mblog) {
        mContext = ctx;
        this.likeOrCancel = likeOrCancel;
        mMblog = mblog;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Nothing is sent without a status or a logged-in user, and the null result makes
        // onPostExecute do nothing.
        if (mMblog == null || !StaticInfo.isLoginUser()) {
            return null;
        }

        String scheme = "";
        if (likeOrCancel) {
            scheme = "/operation/statuses/like";
        } else {
            scheme = "/operation/statuses/destroylike";
        }

        try {
            NetWorkManager networkService = AppCore.getInstance().getAppManager(NetWorkManager.class);

            Bundle param = new Bundle();
            param.putString("id", mMblog.getId());
            IResponse response = networkService.post(
                    new RequestParam.Builder(mContext)
                            .setUrl("https://chaohua.weibo.cn" + scheme)
                            .addBodyParam(param)
                            .build());

            // Any failure in the request or in JSON parsing is caught below and yields null.
            return new JSONObject(response.getString());
        } catch (Throwable e) {
            LogUtils.e(e.getMessage());
            if (e instanceof APIException) {
                ((APIException) e).getErrorMessage().getErrorCode();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object obj) {
        if (obj instanceof JSONObject) {
            JSONObject object = (JSONObject) obj;
            int code = object.optInt("code");
            // Only a like with reply code 10000 is counted, never an unlike. The check runs before
            // the increment, so a count of 10 still passes and becomes 11, after which it stops
            // growing.
            if (code == 10000 &&
                    likeOrCancel &&
                    MBlogUtils.weibo_cmd_like_counts <= 10) {
                MBlogUtils.weibo_cmd_like_counts++;
                MBlogUtils.setLikeCount(MBlogUtils.weibo_cmd_like_counts);
            }
        }
    }
}
