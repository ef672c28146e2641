/*
 * Fetches the preload ad list in the background and applies the server's reply. doInBackground
 * stamps startTime and calls requestAds, which checks foreground state, context and network, POSTs
 * requestParams, and passes a non-empty body to parseResponse. parseResponse stores the server's
 * settings in key-value storage, starts downloading creatives and records the received ad ids.
 * statParams is shared by all steps and collects type, is_ok, duration, receive_data and msg.
 * onPostExecute reports to the listener and then sends statParams for tracking in every case.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.model.AdRequest;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.Constants;
import com.sina.weibo.mobileads.util.KeyValueStorageUtils;
import com.sina.weibo.mobileads.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PreloadAdTask extends BaseAsyncTask2<Void, String, AdRequest.ErrorCode> {

    /**
     * The response's code field must equal this for the body to be applied.
     */
    public static final int SUCCESS_CODE = 200;
    public Context context = null;
    public Bundle requestParams;
    public Bundle statParams = new Bundle();
    public AdLoadListener listener;
    public long startTime = 0L;
    public AdRequest.ErrorCode errorCode = null;

    public PreloadAdTask(Context context, Bundle params) {
        this.context = context;
        this.requestParams = params;
    }

    // 如果有问题就抛出来
    private AdRequest.ErrorCode requestAds() throws AdException, AdRequestException {
        // 如果当前程序在后台运行，则不拉取广告，直接返回
        if (AdUtil.isBackgroundRunning()) {
            // Running in the background is reported as NETWORK_ERROR, so listeners cannot tell it
            // apart from having no connection.
            return AdRequest.ErrorCode.NETWORK_ERROR;
        }
        if (context == null) {
            return AdRequest.ErrorCode.INTERNAL_ERROR;
        }
        synchronized (this) {
            // A network type of -1 is treated as no connection.
            if (NetworkUtil.getNetworkType(context) != -1) {
                String url = Constants.ServerUrls.preloadUrl();
                statParams.putString("type", "preload");
                // Preset to "0" and changed to "1" only on a success code in parseResponse, so
                // every other path reports "0".
                statParams.putString("is_ok", "0");
                String response = AdRequestUtil.fetchAdBodyString(context, 903, "POST", null, url, null, requestParams, true, statParams);

                long now = System.currentTimeMillis();
                long duration = now - startTime;
                // Example: startTime 1000 and now 1350 store "350"; an unset startTime of 0 stores
                // nothing.
                if (startTime > 0 && duration > 0) {
                    statParams.putString("duration", duration + "");
                }

                if (!TextUtils.isEmpty(response)) {
                    return parseResponse(response);
                }
                // An empty body counts as an internal error, not a network error.
                return AdRequest.ErrorCode.INTERNAL_ERROR;
            } else {
                return AdRequest.ErrorCode.NETWORK_ERROR;
            }
        }
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null for code 200. Any other code, or an exception while parsing, returns
     * INTERNAL_ERROR. Each optional field is stored only when present.
     */
    private AdRequest.ErrorCode parseResponse(String response) {
        // Null means success; onPostExecute relies on this.
        AdRequest.ErrorCode resultCode = null;
        try {
            JSONObject retObj = new JSONObject(response);
            // A missing or non-numeric code becomes -1 and falls through to INTERNAL_ERROR.
            int code = retObj.optInt("code", -1);
            if (code == SUCCESS_CODE) {
                statParams.putString("is_ok", "1");
                if (retObj.has("background_interval")) {
                    // Its own try block means a value that is not an int skips only this setting
                    // instead of failing the whole parse.
                    try {
                        int background_interval = retObj.getInt("background_interval");
                        KeyValueStorageUtils.setInt(context, "background_interval", background_interval);
                    } catch (JSONException e) {
                    }
                }
                if (retObj.has("last_ad_show_interval")) {
                    try {
                        int last_ad_show_interval = retObj.getInt("last_ad_show_interval");
                        KeyValueStorageUtils.setInt(context, "last_ad_show_interval", last_ad_show_interval);
                    } catch (JSONException e) {
                    }
                }
                if (retObj.has("client_ip")) {
                    String clientIp = retObj.optString("client_ip", null);
                    // 记录下用户的ip地址
                    KeyValueStorageUtils.setString(context, "client_ip", TextUtils.isEmpty(clientIp) ? "" : clientIp);
                }
                //处理实时屏蔽
                if (AdGreyUtils.isRealtimeStopEnable() && retObj.has("realtime_stop_conf")) {
                    //解析实时屏蔽的数据并存储
                    JSONObject dataObject = retObj.optJSONObject("realtime_stop_conf");
                    if (dataObject != null) {
                        RealtimeStopManager.getInstance().saveConfig(dataObject);
                    }
                }
                if (retObj.optBoolean("need_location")) {
                    WBAdSdk.startRealtimeFuzzyLocation();
                }
                if (retObj.has("realtime_api_timeout")) {
                    int timeout = retObj.optInt("realtime_api_timeout", 1000);
                    // Both an unparsable value (default 1000) and 0 end up stored as 1000.
                    if (timeout == 0) {
                        timeout = 1000;
                    }
                    KeyValueStorageUtils.setInt(context, "realtime_api_timeout", timeout);
                }
                if (retObj.has("realtime_video_stall_time")){
                    // Falls back to 300 when the value is not an int.
                    int videoStallTime = retObj.optInt("realtime_video_stall_time", 300);
                    KeyValueStorageUtils.setInt(context,"realtime_video_stall_time", videoStallTime);
                }
                // 解析ad对象
                JSONArray adsArray = retObj.optJSONArray("ads");
                List<AdCreativeInfo> adList = new ArrayList<AdCreativeInfo>();
                StringBuilder receiveDataBuilder = new StringBuilder();
                if (null != adsArray && adsArray.length() > 0) {
                    List<AdCreativeInfo> validAdList = new ArrayList<AdCreativeInfo>();
                    for (int i = 0; i < adsArray.length(); i++) {
                        JSONObject object = adsArray.getJSONObject(i);
                        AdCreativeInfo adInfo = new AdCreativeInfo(object, -1L);
                        collectValidAds(adInfo, validAdList, receiveDataBuilder);
                        // Every parsed ad goes to the downloader whatever its validity;
                        // validAdList only feeds the debug log below.
                        adList.add(adInfo);
                    }
                    new AdCreativeDownloader(this.context, adList).start();
                    if (LogUtils.isLoggable()) {
                        // Sorting by ascending sortNum happens only in loggable mode and only
                        // changes the log order.
                        Collections.sort(validAdList, new Comparator<AdCreativeInfo>() {
                            @Override
                            public int compare(AdCreativeInfo o1, AdCreativeInfo o2) {
                                return Integer.compare(o1.getSortNum(), o2.getSortNum());
                            }
                        });
                        for (AdCreativeInfo adInfo : validAdList) {
                            LogUtils.debug("AdLoadOpt sdkad adid:" + adInfo.getAdId() + " posid：" + adInfo.getPosId() + " sortnum:"
                                    + adInfo.getSortNum() + " " + adInfo.getOkCount() + "/" + adInfo.getTotalCount());
                        }
                    }
                } else {
                    // 广告列表为空时清除缓存
                    AdDatabase.clearAdCache(context, (Map) null);
                }
                // Runs in both branches; with no ads the builder is empty and nothing is stored.
                saveReceiveData(receiveDataBuilder);
            } else {
                resultCode = AdRequest.ErrorCode.INTERNAL_ERROR;
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
            resultCode = AdRequest.ErrorCode.INTERNAL_ERROR;
        }
        return resultCode;
    }

    private void collectValidAds(AdCreativeInfo adInfo, List<AdCreativeInfo> validAdList, StringBuilder sDataBuilder) {
        // Each ad adds "id," to the builder; ids 11 and 12 give "11,12,".
        sDataBuilder.append(adInfo.getAdId());
        sDataBuilder.append(",");
        List<AdCreative> creativeList = adInfo.getCreatives();
        if (!CollectionUtils.isEmpty(creativeList)) {
            for (AdCreative creative : creativeList) {
                if (creative == null) {
                    continue;
                }
                if (LogUtils.isLoggable()) {
                    long currentTime = System.currentTimeMillis();
                    // The ad is added once for each creative whose start and end times strictly
                    // enclose the current time, so an ad with two live creatives is listed twice;
                    // this happens only when logging is on.
                    if (creative.getStartTime() < currentTime && creative.getEndTime() > currentTime) {
                        validAdList.add(adInfo);
                    }
                }
            }
        }
    }

    private void saveReceiveData(StringBuilder sDataBuilder) {
        if (!TextUtils.isEmpty(sDataBuilder) && statParams != null) {
            // Drops the trailing comma: "11,12," becomes "11,12". The isEmpty check keeps this
            // from running on an empty builder.
            String receiveDataStr = sDataBuilder.substring(0, sDataBuilder.length() - 1);
            statParams.putString("receive_data", receiveDataStr);
        }
    }

    @Override
    public AdRequest.ErrorCode doInBackground(Void... params) {
        try {
            // Stamped here so requestAds can measure the request duration.
            startTime = System.currentTimeMillis();
            return requestAds();
        } catch (Exception e) {
            // The exception message is kept in the statistics, and the failure returns as
            // INTERNAL_ERROR.
            statParams.putString("msg", e.getMessage());
            return AdRequest.ErrorCode.INTERNAL_ERROR;
        }
    }

    @Override
    public void onPostExecute(AdRequest.ErrorCode result) {
        // A null result comes from a success code; any code reaches onFailure. Without a listener
        // nothing is reported.
        if (null == result) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else if (listener != null) {
            listener.onFailure(result);
        }
        // Statistics are sent after the listener has been called, for both success and failure.
        AdTrackLogger.trackAdNetApi(statParams);
    }

}
