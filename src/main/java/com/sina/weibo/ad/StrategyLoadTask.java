/*
 * Runs in the background and posts a JSON request to the strategy server. The request names the
 * position, the last ad shown and whether caching succeeded, plus user, device and app blocks from
 * AdRequestBuilder. The raw answer is returned whether or not it is kept. The result is null when
 * there is no context, no uid, or any error.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.util.Constants;
import com.sina.weibo.mobileads.util.KeyValueStorageUtils;
import com.sina.weibo.mobileads.util.LogUtils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Asks the strategy server which ad the next splash should show, after reporting the one just
 * shown, and keeps its answer for AdStrategyLoader under "ad_strategy_info" plus the uid.
 */
public class StrategyLoadTask extends BaseAsyncTask2<Void, Void, String> {

    public Context context;
    public String posId;
    public String adId;
    public boolean isCacheSuccess;

    public StrategyLoadTask(Context context, String posId, String adId, boolean isCacheSuccess) {
        this.context = context;
        this.posId = posId;
        this.adId = adId;
        this.isCacheSuccess = isCacheSuccess;
    }

    @Override
    public String doInBackground(Void... params) {
        String uid = WBAdSdk.getUid();
        // No request is sent without a context or a uid; the task then yields null.
        if (context == null || TextUtils.isEmpty(uid)) {
            return null;
        }
        try {
            JSONObject body = new JSONObject();
            // Each request gets a new random id.
            body.put("req_id", UUID.randomUUID().toString());
            body.put("user", AdRequestBuilder.buildUserJson(uid));
            body.put("posid", posId);
            body.put("last_adid", adId);
            body.put("cache_success", isCacheSuccess);
            body.put("device", AdRequestBuilder.buildDeviceJson(context));
            body.put("app", AdRequestBuilder.buildAppJson());
            Bundle bundle = new Bundle();
            // The body is the JSON text as bytes in the platform default charset. The value 6
            // under "entity_type" is what the request layer reads to choose the encoding.
            bundle.putByteArray("request_body", body.toString().getBytes());
            bundle.putShort("entity_type", (short) 6);
            HttpResult2 result = AdRequestUtil.postAdRequest(context, Constants.ServerUrls.strategyV2Url(), bundle);
            String response = result.getBodyText();
            // Only a non-empty 200 answer that AdPlanResponse judges valid is stored, replacing
            // the previous strategy. Other answers are still returned but not kept.
            if (result.getStatusCode() == 200 && !TextUtils.isEmpty(response)
                    && new AdPlanResponse(response).isValid()) {
                KeyValueStorageUtils.setMutiString(context, Constants.AD_STRATEGY_INFO + uid, response);
            }
            return response;
        } catch (Exception e) {
            LogUtils.error(e);
            return null;
        }
    }
}
