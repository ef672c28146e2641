/*
 * Asks a server, in the background, for a signed URL to replace an expired video URL and hands the
 * result to a callback. doInBackground sends a GET with the media object's storage type and the
 * expired URL, then parses the JSON reply. It takes ssig_url only when code is "100000" and
 * info.result is 0. onPostExecute passes the returned value, including null or empty, to the
 * listener when one is set.
 */
package com.sina.wbsupergroup.video.task;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import org.json.JSONObject;

public class GetVideoSsigUrlTask extends ExtendedAsyncTask<Void, Void, String> {
    private static final String TAG = "GetVideoSsigUrlTask";
    private String expiredVideoUrl;
    private MediaDataObject mediaDataObject;
    private OnGetVideoSsigUrl onGetVideoSsigUrl;

    /**
     * Receives null when the request fails, "" when the reply does not meet the success checks,
     * otherwise the signed URL.
     */
    public interface OnGetVideoSsigUrl {
        void onResult(String url);
    }

    public GetVideoSsigUrlTask(MediaDataObject mediaDataObject, String expiredVideoUrl, OnGetVideoSsigUrl onGetVideoSsigUrl) {
        this.mediaDataObject = mediaDataObject;
        this.expiredVideoUrl = expiredVideoUrl;
        this.onGetVideoSsigUrl = onGetVideoSsigUrl;
    }

    @Override
    protected String doInBackground(Void... voids) {
        if (mediaDataObject == null) {
            return null;
        }

        LogUtils.d(TAG, "GetVideoSsigUrlTask--->doInBackground---> mediaId = " + mediaDataObject.mediaId + ", storageType = " + mediaDataObject.storageType + ", url = " + expiredVideoUrl);

        // Stays empty unless every success check below passes.
        String ssigUrl = "";
        NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
        RequestParam.Builder builder = new RequestParam.Builder();
        builder.setUrl("https://api.example/multimedia/getssigurl");
        builder.addGetParam("type", mediaDataObject.storageType);
        builder.addGetParam("url", expiredVideoUrl);
        RequestParam requestParam = builder.build();
        try {
            IResponse response = netWorkManager.get(requestParam);
            JSONObject responseObj = new JSONObject(response.getString());
            String code = responseObj.optString("code");
            if ("100000".equals(code)) {
                boolean result = false;
                JSONObject info = responseObj.optJSONObject("info");
                // If info is absent, optJSONObject returns null and this line throws; getInt also
                // throws when result is missing. Both are caught below and give null.
                int resultInt = info.getInt("result");
                if (resultInt == 0) {
                    result = true;
                }

                if (result) {
                    JSONObject result_data = info.optJSONObject("result_data");
                    if (result_data != null) {
                        ssigUrl = result_data.optString("ssig_url");
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, whether network, JSON parsing or a missing field, yields null rather
            // than "", so the callback can tell it apart from an unsuccessful reply.
            throwable.printStackTrace();
            return null;
        }

        return ssigUrl;
    }


    @Override
    protected void onPostExecute(String ssigUrl) {
        LogUtils.d(TAG, "GetVideoSsigUrlTask--->result--->" + ssigUrl);
        if (onGetVideoSsigUrl != null) {
            onGetVideoSsigUrl.onResult(ssigUrl);
        }
    }
}
