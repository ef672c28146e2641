/*
 * Fetches one real-time ad from the server under a time limit and reports the outcome to a
 * LoadCallback. fetchRealTimeAdInfo checks the context, the registered position and the network,
 * and clamps the configured timeout, then startFetch arms a Timer and runs the request on a worker
 * thread. The timer thread and the worker race through the volatile finished flag: whichever sets
 * it first posts a message to the handler, whose deliverResult calls the callback and then
 * resetState. The worker path is requestRealtimeAd, then parseData, then verifyAd. Each step
 * reports tracking events through reportEvent.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.load.FlashAdLoadManager;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdLaunchLogHelper;
import com.sina.weibo.mobileads.util.Constants;
import com.sina.weibo.mobileads.util.KeyValueStorageUtils;
import com.sina.weibo.mobileads.util.LogUtils;
import com.sina.weibo.mobileads.util.ResUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealtimeAdManager implements RealtimeAdApi {

    public static final String TAG = "RealtimeAdManagerImpl";
    /**
     * Milliseconds used when the configuration holds no timeout value.
     */
    public static final int DEFAULT_TIMEOUT = 1000;
    // 最大超时时长，毫秒
    public static final int MAX_TIMEOUT = 2000;
    /**
     * One timer per fetch; scheduleTimeout replaces it and resetState cancels it.
     */
    public Timer timeoutTimer;
    /**
     * Effective limit of the current fetch; set back to 0 on timeout or reset, which turns off the
     * video time-budget check in executeRealtimeTask.
     */
    public int timeout = 0;
    public long startTime; // 请求开始时间
    /**
     * Written by both the timer thread and the worker thread; volatile so each sees the other's
     * write.
     */
    public volatile boolean finished; // 是否已完成请求，无论成功失败或超时都会向外层回调，过滤掉超时后允许继续请求的情况
    /**
     * Last checkpoint time, from which putPerValue measures the interval between logged steps.
     */
    public long lastTime; // 上一次的时间点

    /**
     * Kept for the handler to call; cleared by resetState so a late message reaches no callback.
     */
    public AdLoaderFromCacheHelper.LoadCallback callback;

    /**
     * Bound to the looper of the thread that constructs this manager, so callbacks run there; a
     * null msg.obj from a timeout or failed request becomes a NO_REALTIME result.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            deliverResult((AdInfo) msg.obj);
        }
    };

    @Override
    public synchronized void fetchRealTimeAdInfo(final Context context, AdLoaderFromCacheHelper.LoadCallback callback) {
        AdLaunchLogHelper.recordLog(TAG, "fetchRealTimeAdInfo ####");
        // 判断入参和是否可以实时请求
        if (context == null) {
            callback.onLoaded(null, FlashAdLoadManager.LoadError.NO_REALTIME);
            reportError("internal", "context is null");
            return;
        }
        if (TextUtils.isEmpty(WBAdSdk.getRealtimePosid())) {
            callback.onLoaded(null, FlashAdLoadManager.LoadError.NO_REALTIME);
            reportError("internal", "posid unregister");
            return;
        }
        int netType = NetworkUtil.getNetworkType(context);
        if (netType == -1) {
            callback.onLoaded(null, FlashAdLoadManager.LoadError.NO_REALTIME);
            reportError("net_error", "network unavailable");
            return;
        }
        // 解析灰度时间配置
        String keyTimeOut = AdGreyUtils.isSupportNewCreativeEnable() ? "realtime_api_timeout" : "realtime_ad_timeout_duration";
        // The local variable keeps the unclamped value for the warning event; a stored 0 passes
        // both checks, so the timer fires almost at once.
        int timeout = KeyValueStorageUtils.getInt(context, keyTimeOut, DEFAULT_TIMEOUT);
        this.timeout = timeout;
        if (this.timeout < 0) {
            callback.onLoaded(null, FlashAdLoadManager.LoadError.NO_REALTIME);
            reportError("ab_error", "realtime_ad_timeout_duration value is " + this.timeout);
            return;
        }
        // A stored 3500 runs with a 2000 ms limit and sends a warning event whose timeout field is
        // 3500.
        if (this.timeout > MAX_TIMEOUT) {
            this.timeout = MAX_TIMEOUT;
            Bundle extra = new Bundle();
            extra.putString("timeout", "" + timeout);
            extra.putString("msg", "超时时间大于2000秒");
            reportEvent("warning", extra);
        }
        AdLaunchLogHelper.recordLog(TAG, "fetchRealTimeAdInfo check env");
        startFetch(context, callback, this.timeout);
        AdLaunchLogHelper.recordLog(TAG, "fetchRealTimeAdInfo startFetchAd");
    }

    /**
     * Reads the type of the first ad only: ads[0].creatives[0].res_type when the new-creative
     * switch is on, otherwise ads[0].type. Returns null if any part is missing or parsing throws;
     * the value is used only in logging fields.
     */
    private String getResType(JSONObject json) {
        try {
            if (json == null) {
                return null;
            }
            JSONArray jsonarray = json.optJSONArray("ads");
            if (jsonarray != null && jsonarray.length() > 0) {
                JSONObject jb = jsonarray.optJSONObject(0);
                if (AdGreyUtils.isSupportNewCreativeEnable()){
                    if(jb != null && jb.has("creatives")){
                        JSONArray creatives = jb.optJSONArray("creatives");
                        if(!CollectionUtils.isEmpty(creatives)){
                            JSONObject jbCur = creatives.optJSONObject(0);
                            if(jbCur != null && jbCur.has("res_type")){
                                return jbCur.optString("res_type");
                            }
                        }
                    }
                }else {
                    if (jb != null && jb.has("type")) {
                        return jb.optString("type");
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * An image ad must carry base64 data that decodes to a bitmap, which is recycled at once
     * because the decode is only a check. A video ad needs the realtime-video switch and a
     * non-empty image URL field. Other types go straight to the click-area check. Only a passing
     * ad is marked as real-time.
     */
    private boolean verifyAd(AdInfo adInfo) {
        if (adInfo == null) {
            return false;
        }
        Bundle extra = new Bundle();
        extra.putString("adid", adInfo.getAdId());
        if (AdGreyUtils.isRealtimeVideoAdEnable() && adInfo.getAdType() != null) {
            extra.putString("ad_type", adInfo.getAdType().getValue());
        }
        if (AdInfo.AdType.IMAGE.equals(adInfo.getAdType())) {
            if(TextUtils.isEmpty(adInfo.getImageBase64())){
                reportErrorWithExtras("decode_error", extra, "主素材图片base64为空");
                return false;
            }
            Bitmap imageMaterialSource = ResUtils.decodeBitmapFromBase64(adInfo.getImageBase64());
            if (imageMaterialSource == null) {
                reportErrorWithExtras("decode_error", extra, "主素材图片base64解码失败:" + adInfo.getImageBase64());
                return false;
            }
            imageMaterialSource.recycle();
        } else if (AdInfo.AdType.VIDEO.equals(adInfo.getAdType())) {
            // 视频
            if (!AdGreyUtils.isRealtimeVideoAdEnable()) {
                reportErrorWithExtras("ab_error", extra, "实时广告视频开关未开启");
                return false;
            }
            if (TextUtils.isEmpty(adInfo.getImageUrl())) {
                reportErrorWithExtras("data_error", extra, "视频url为空");
                return false;
            }
        }
        // Click_rect
        if (!verifyClickRects(adInfo.getClickRects(), extra)) {
            return false;
        }
        adInfo.setRealtimeAd(true);
        return true;
    }

    /**
     * Sends the start event, arms the timer, then sets the callback, the start time and finished =
     * false before the worker starts, so the worker and the timer read this fetch's values.
     */
    private void startFetch(final Context context, AdLoaderFromCacheHelper.LoadCallback callback, final int timeout) {
        Bundle extra = new Bundle();
        extra.putString("timeout", "" + timeout);
        reportEvent("start", extra);

        scheduleTimeout(timeout);
        this.callback = callback;
        this.startTime = System.currentTimeMillis();
        this.lastTime = startTime;
        finished = false;
        LogUtils.debug("realtime --> startFetchAd start timeout=" + timeout);
        // The switch picks a dedicated thread at maximum priority; otherwise the request runs on
        // the shared pool.
        if (AdGreyUtils.isFlashAdPreloadThreadOptEnable()) {
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                            executeRealtimeTask(context);
                        }
                    },
                    "RealtimeAdTask"
            ).start();
        } else {
            ThreadPoolManager3.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 在子线程中请求
                    executeRealtimeTask(context);
                }
            });
        }

    }

    /**
     * Reads the callback into a local once, so resetState clearing the field cannot affect this
     * delivery. A null ad gives NO_REALTIME; a success event carries the time since startTime.
     * resetState runs even when no callback was set.
     */
    private void deliverResult(AdInfo adInfo) {
        AdLoaderFromCacheHelper.LoadCallback callback = this.callback;
        if (callback != null) {
            if (adInfo == null) {
                callback.onLoaded(null, FlashAdLoadManager.LoadError.NO_REALTIME);
                LogUtils.debug("realtime --> fetchRealTimeAdInfo failed duration " + (System.currentTimeMillis() - startTime));
            } else {
                callback.onLoaded(adInfo, null);
                long nowTime = System.currentTimeMillis();
                Bundle extra = new Bundle();
                extra.putLong("duration", (nowTime - startTime));
                if (AdGreyUtils.isRealtimeVideoAdEnable() && adInfo.getAdType() != null) {
                    extra.putString("ad_type", adInfo.getAdType().getValue());
                }
                putPerValue(extra, nowTime);
                reportEvent("success", extra);
                LogUtils.debug("realtime --> fetchRealTimeAdInfo success duration " + (nowTime - startTime));
            }
        }
        resetState();
    }

    /**
     * 开始计时
     *
     * @param delay 超时时间，毫秒
     */
    private void scheduleTimeout(final int delay) {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                reportTimeout(delay);
            }
        }, delay);
    }

    /**
     * Does nothing if the request already finished. Otherwise it claims finished first, so the
     * worker drops its result, then posts an empty message that makes deliverResult report
     * NO_REALTIME.
     */
    private void reportTimeout(int timeout) {
        if (finished) {
            return;
        }
        finished = true;
        //超时
        Bundle data = new Bundle();
        data.putLong("duration", (System.currentTimeMillis() - startTime));
        data.putString("timeout", "" + timeout);
        reportErrorWithExtras("timeout", data, "实时广告超时");
        handler.obtainMessage().sendToTarget();
        this.timeout = 0;
    }

    /**
     * Clearing the callback and timer here makes any later message or timer run a no-op for this
     * fetch.
     */
    private void resetState() {
        if (callback != null) {
            callback = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        timeout = 0;
    }

    /**
     * If the request throws, only an error event is sent and no message is posted, so the caller's
     * result then comes from the timer.
     */
    private void executeRealtimeTask(Context context) {
        try {
            AdLaunchLogHelper.recordLog(TAG, "executeRealtimeTask ####");
            LogUtils.debug("realtime --> executeRealtimeTask used " + (System.currentTimeMillis() - startTime));
            Bundle adParams = AdRequestBuilder.buildRequestBundle(context);
            AdLaunchLogHelper.recordLog(TAG, "executeRealtimeTask buildParams");
            LogUtils.debug("realtime --> buildCommonParams used " + (System.currentTimeMillis() - startTime));
            AdInfo adInfo = requestRealtimeAd(context, adParams);
            LogUtils.debug("realtime --> parseDataFinish used " + (System.currentTimeMillis() - startTime));
            // 过滤超时后的回调
            if (finished) {
                return;
            }
            // 实时广告视频剩余时间校验
            if (adInfo != null && adInfo.isRealtimeVideoAd() && (this.timeout > 0)) {
                long usedTime = System.currentTimeMillis() - startTime;
                if (usedTime < 0) {
                    LogUtils.debug("realtime --> time exception: usedTime = " + usedTime);
                    adInfo = null;
                } else {
                    int lastTimeout = (int) (this.timeout - usedTime);
                    LogUtils.debug("realtime --> lastTimeout for video is " + lastTimeout + "ms");
                    if (lastTimeout > 0) {
                        adInfo.setLastVideoTimeout(lastTimeout);
                        adInfo.setRequestUsedTime((int) usedTime);
                    } else {
                        LogUtils.debug("realtime --> time exception: lastTimeout = " + lastTimeout);
                        adInfo = null;
                    }
                }
            }
            // Set before posting, so a timer firing afterwards returns without a second delivery.
            finished = true;
            Message msg = Message.obtain();
            msg.obj = adInfo;
            handler.sendMessage(msg);
            LogUtils.debug("realtime --> send message " + adInfo);
        } catch (Exception e) {
            reportError("internal", "executeAdRequest exception " + e.getMessage());
        }
    }

    /**
     * 请求实时广告（在IO线程执行）
     */
    private AdInfo requestRealtimeAd(Context context, Bundle adParams) throws AdException, AdRequestException {
        String realtimeUrl = AdGreyUtils.isSupportNewCreativeEnable() ? Constants.ServerUrls.realtimeUrl() : Constants.ServerUrls.realtimeBootUrl();
        LogUtils.debug("realtime --> requestRealtimeAd start used " + (System.currentTimeMillis() - startTime));
        long nowTime = System.currentTimeMillis();
        Bundle extra = new Bundle();
        extra.putLong("duration", (nowTime - startTime));
        reportEvent("request", extra);
        AdLaunchLogHelper.recordLog(TAG, "requestRealtimeAd before");
        Bundle adExtra = new Bundle();
        adExtra.putString("type", "realtime");
        adExtra.putString("is_ok", "0");
        HttpResult2 result = AdRequestUtil.requestAdWithMetrics(context, realtimeUrl, "POST", null,
                adParams, null, 903, false, true, null, true, adExtra);
        AdLaunchLogHelper.recordLog(TAG, "requestRealtimeAd after");
        if (result == null) {
            long requestDuration = System.currentTimeMillis() - nowTime;
            adExtra.putLong("duration", requestDuration);
            adExtra.putString("msg", "http result is null");
            AdTrackLogger.trackAdNetApi(adExtra);
            reportError("net_error", "http result is null");
            return null;
        }
        if (result.error != null) {
            long requestDurationError = System.currentTimeMillis() - nowTime;
            adExtra.putLong("duration", requestDurationError);
            adExtra.putString("msg", result.error.getMessage());
            AdTrackLogger.trackAdNetApi(adExtra);
            reportError("net_error", result.error.getMessage());
            return null;
        }
        LogUtils.debug("realtime --> executeAdRequest complete duration " + ((System.currentTimeMillis() - nowTime)));
        JSONObject mJsonObject = parseJson(result.getBodyText());
        adExtra.putString("is_ok", "1");
        long requestDuration = System.currentTimeMillis() - nowTime;
        adExtra.putLong("duration", requestDuration);
        if (mJsonObject != null) {
            // Builds a summary such as reqid:abc|data_code:0|adinfo:exist_ad; req_id falls back to
            // null and code to -1 when absent.
            adExtra.putString("receive_data", "reqid:" + mJsonObject.optString("req_id", null) + "|data_code:" +
                    mJsonObject.optInt("code", -1) + "|adinfo:" + getAdStatus(mJsonObject));
        }
        boolean isRealtimeVideoAd = AdGreyUtils.isRealtimeVideoAdEnable();
        String resType = null;
        if (isRealtimeVideoAd) {
            resType = getResType(mJsonObject);
        }
        long bodySize = result.getDownloadedBytes();
        if (isRealtimeVideoAd) {
            String receiveData = adExtra.getString("receive_data", "");
            StringBuilder receiveDataBuilder = new StringBuilder(receiveData);
            // When the body was not JSON there is no summary, so the size is written without a
            // leading separator, e.g. body_size:2048.
            if (TextUtils.isEmpty(receiveDataBuilder)) {
                receiveDataBuilder.append("body_size").append(":").append(bodySize);
            } else {
                receiveDataBuilder.append("|").append("body_size").append(":").append(bodySize);
            }
            if (!TextUtils.isEmpty(resType)) {
                receiveDataBuilder.append("|").append("ad_type").append(":").append(resType);
            }
            adExtra.putString("receive_data", receiveDataBuilder.toString());
        }
        AdTrackLogger.trackAdNetApi(adExtra);

        Bundle responseData = new Bundle();
        if (isRealtimeVideoAd) {
            responseData.putLong("body_size", bodySize);
            if (!TextUtils.isEmpty(resType)) {
                responseData.putString("ad_type", resType);
            }
        }
        // Downloaded minus sent bytes; logged only when positive.
        long first = result.downloadedBytes - result.sentBytes;
        if (first > 0) {
            responseData.putLong("first", first);
        }
        long endTime = System.currentTimeMillis();
        responseData.putLong("duration", endTime - nowTime);
        responseData.putString("sub_type", getAdStatus(mJsonObject));
        responseData.putInt("s_c", result.getStatusCode());
        putPerValue(responseData, endTime);
        reportEvent("response", responseData);
        AdLaunchLogHelper.recordLog(TAG, "requestRealtimeAd recordNetLog");
        // 过滤超时后的回调，直接结束流程
        if (finished) {
            LogUtils.debug("realtime --> executeAdRequest --> break parse data because timeout");
            return null;
        }
        if (mJsonObject != null) {
            // The uid comes from the request bundle, or is empty if there is no bundle.
            return parseData(context, mJsonObject, adParams != null ? adParams.getString("uid") : "");
        } else {
            reportError("data_error", "response content empty");
            return null;
        }
    }

    /**
     * Logs the interval since the previous checkpoint, only when the log switch is on: with
     * lastTime 1000, a response at 1300 logs 300, then a success at 1450 logs 150.
     */
    private void putPerValue(Bundle extra, long endTime) {
        if (!AdGreyUtils.isRealtimeVideoLogOptEnable()) {
            return;
        }
        if (extra != null && endTime > 0) {
            extra.putLong("per_value", endTime - lastTime);
            this.lastTime = endTime;
        }
    }

    /**
     * Any parse failure, including a null body, yields null.
     */
    private JSONObject parseJson(String jsonResult) {
        try {
            return new JSONObject(jsonResult);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "exist_ad" only for a non-empty ads array; a null response or missing array counts as
     * "no_ad".
     */
    private String getAdStatus(JSONObject mJsonObject) {
        if (mJsonObject == null) {
            return "no_ad";
        }
        JSONArray ads = mJsonObject.optJSONArray("ads");
        if (ads != null && ads.length() > 0) {
            // 存在广告
            return "exist_ad";
        }
        return "no_ad";
    }

    /**
     * Uses only the first ad. In new-creative mode the validity window is checked against the
     * server's filter_ts if it is positive, otherwise against device time; filter_ts, start_time
     * and end_time are seconds, multiplied by 1000 into milliseconds. Any parse exception reports
     * data_error and returns null.
     */
    private AdInfo parseData(Context context, JSONObject mJsonObject, String uid) {
        AdLaunchLogHelper.recordLog(TAG, "parseData #####");
        try {
            JSONArray ads = mJsonObject.optJSONArray("ads");
            if (ads != null && ads.length() > 0) {
                JSONObject ad = ads.optJSONObject(0);
                // 构建 AdInfo
                AdInfo adInfo ;
                if (AdGreyUtils.isSupportNewCreativeEnable()) {
                    long curTime = System.currentTimeMillis();
                    long filterTs = mJsonObject.optLong("filter_ts") * 1000;
                    if (filterTs > 0) {
                        curTime = filterTs;
                    }
                    long startTime = ad.optLong("start_time") * 1000;
                    long endTime = ad.optLong("end_time") * 1000;
                    if(AdInfoConverter.isOutOfTimeRange(startTime ,endTime, curTime)){
                        reportError("data_error", "ads expire:" + mJsonObject.toString());
                        return null;
                    }
                    AdCreativeInfo adCreativeInfo = new AdCreativeInfo(ad, curTime);
                    adCreativeInfo.setPosid(WBAdSdk.getRealtimePosid());
                    adInfo = AdInfoConverter.toAdInfo(adCreativeInfo);
                    // 广告数据异常，直接结束流程
                    if(adInfo == null){
                        reportError("data_error", "ads expire:" + mJsonObject.toString());
                        return null;
                    }
                }else {
                    adInfo = new AdInfo(context, ad, uid, true);
                }
                // Copies the first resource's URL and base64 into the ad's main fields, so
                // verifyAd checks that resource.
                if(AdGreyUtils.isSupportTimeWidgetEnable() && adInfo.isNewCreativeType()){
                    AdInfo.CreativeInfo resBean = adInfo.getResListFirstBean();
                    if (resBean != null) {
                        adInfo.setCurResBean(resBean);
                        adInfo.setImageUrl(resBean.getUrl());
                        adInfo.setImageBase64(resBean.getImageBase64());
                    }
                }
                AdLaunchLogHelper.recordLog(TAG, "parseData AdInfo");
                // A failed check returns null without another event here, because verifyAd already
                // reported the reason.
                boolean result = verifyAd(adInfo);
                if (result) {
                    AdLaunchLogHelper.recordLog(TAG, "parseData verifyImageDecode");
                    adInfo.setSelectedClickPlan("default");
                    return adInfo;
                }
            } else {
                // 返回空数据
                reportError("data_error", "ads empty:" + mJsonObject.toString());
            }
        } catch (Exception e) {
            // 解析出错
            reportError("data_error", "parse data: " + mJsonObject.toString() + " \nerror " + e.getMessage());
        }
        return null;
    }

    /**
     * No click areas passes. Areas without base64 are skipped; the first one that fails to decode
     * stops the check and reports the error.
     */
    private boolean verifyClickRects(List<AdInfo.AdClickSource> clickRects, Bundle extra) {
        if (clickRects == null || clickRects.isEmpty()) {
            return true;
        }
        for (AdInfo.AdClickSource clickRect : clickRects) {
            if (!TextUtils.isEmpty(clickRect.getImageBase64())) {
                Bitmap clickResourceBitmap = ResUtils.decodeBitmapFromBase64(clickRect.getImageBase64());
                if (clickResourceBitmap == null) {
                    reportErrorWithExtras("decode_error", extra, "点击区域图片base64解码失败:" + clickRect.getImageBase64());
                    return false;
                }
                clickResourceBitmap.recycle();
            }
        }
        return true;
    }

    private void reportError(String subType, String msg) {
        LogUtils.debug("realtime --> " + msg);
        Bundle errorData = new Bundle();
        errorData.putString("sub_type", subType);
        errorData.putString("msg", msg);
        reportEvent("error", errorData);
    }

    /**
     * The extras are merged after sub_type and msg, so an extra with the same key would replace
     * them.
     */
    private void reportErrorWithExtras(String subType, Bundle extra, String msg) {
        LogUtils.debug("realtime --> " + msg);
        Bundle errorData = new Bundle();
        errorData.putString("sub_type", subType);
        errorData.putString("msg", msg);
        if (extra != null && !extra.isEmpty()) {
            errorData.putAll(extra);
        }
        reportEvent("error", errorData);
    }

    /**
     * Every event in this class goes through this call, under the event name given.
     */
    private void reportEvent(String event, Bundle extra) {
        AdTrackLogger.trackRealtime(event, extra);
    }
}
