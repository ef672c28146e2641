/*
 * Chooses the stop or show strategy that applies to one launch's candidate ads, then reports how
 * the ad actually shown matched it. execute either reuses stored strategies, when the switch is
 * off in background or the request interval has not elapsed, or starts a worker thread that posts
 * a signed request. A Timer races that worker, and whichever side first sets the synchronized
 * requesting flag posts one message to the Handler, which passes currentStrategy and pendingAds to
 * the callback. reportAdRequest later runs on a pool thread: it logs a match code, sends a second
 * signed report, clears the stored per-uid payload and resets the state. Request time, config
 * values, the stop array and the per-uid strategy payload persist in key-value storage.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.load.FlashAdLoadManager;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdLaunchLogHelper;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.Constants;
import com.sina.weibo.mobileads.util.KeyValueStorageUtils;
import com.sina.weibo.mobileads.util.LogUtils;
import com.sina.weibo.mobileads.util.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时停投策略管理类
 * 按请求间隔拉取实时停投数据，并上报本次展示的广告与策略的匹配情况
 */
public class RealtimeStrategyManager extends RealtimeStopManager {
    public static final String TAG = "RealtimeStrategyManager";
    
    public static final String KEY_LAST_REQUEST_REALTIME_STOP_TIME = "last_request_realtime_stop_time";
    public static final String KEY_REALTIME_STOP_API_TIMEOUT = "realtime_stop_api_timeout";
    public static final String KEY_REALTIME_STOP_REQUEST_INTERVAL = "realtime_stop_request_interval";
    public static final String KEY_REALTIME_STOP_SWITCH_ENABLE = "realtime_stop_switch_enable";
    /**
     * Stored under this fixed key, so one stop array is shared by every uid; it is written only
     * after a stop request returns code 200.
     */
    public static final String KEY_REALTIME_STOP_OPERATION = "realtime_stop_operation";
    /**
     * Used with the current uid appended, so each user keeps a separate strategy payload.
     */
    public static final String KEY_STRATEGY_OPERATION = "strategy_operation";

    /**
     * Appended last to the string that signRequest hashes with MD5.
     */
    public static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    /**
     * Two hours, which is 7,200,000 ms; used whenever the stored interval is zero or negative.
     */
    public static final long DEFAULT_REQUEST_INTERVAL = 2 * 60 * 60 * 1000L;
    public static final int DEFAULT_API_TIMEOUT = 1000;
    /**
     * getApiTimeout clamps the stored timeout to this upper bound.
     */
    public static final int MAX_API_TIMEOUT = 1500;
    /**
     * parseResponse rejects any other response code and returns null.
     */
    public static final int CODE_OK = 200;

    public final Context context = WBAdSdk.getContext();
    /**
     * Recreated on every network round by createHandler and bound to the Looper of the thread that
     * called execute.
     */
    public Handler handler;
    /**
     * Set only on the network path; the Handler reads it once a result or a timeout arrives.
     */
    public RealtimeStopManager.StrategyCallback callback;
    /**
     * The candidate ads of the network path; parseResponse can shrink it through
     * removeAdFromPending before the callback receives it.
     */
    public List<AdInfo> pendingAds;
    /**
     * The strategy chosen for this launch; reportAdRequest reads it, and resetStrategyState clears
     * it to null.
     */
    public AdStrategy currentStrategy;
    /**
     * Set only on the network path, so zero means no request was started since the last reset.
     */
    public long requestStartTime;
    public long requestEndTime;
    /**
     * True once the worker or the timeout has claimed delivery; it is flipped only inside
     * synchronized(this), so exactly one message reaches the Handler per round.
     */
    public volatile boolean requesting;
    public Timer timeoutTimer;

    /** 返回实时策略请求的开始与结束时间，未发起请求时为 null */
    @Override
    public Map<String, Long> getTimeRange() {
        return buildTimeRange();
    }

    private Map<String, Long> buildTimeRange() {
        // On the cached path, or after a reset, requestStartTime is 0, so the caller gets null
        // instead of a range.
        if (requestStartTime > 0) {
            Map<String, Long> timeRange = new HashMap<>();
            timeRange.put("start", requestStartTime);
            timeRange.put("end", requestEndTime);
            return timeRange;
        }
        return null;
    }

    @Override
    public boolean hasRealtimeStrategy() {
        // Clears the state first, so a strategy kept from an earlier launch is never returned
        // here.
        resetStrategyState();
        List<AdStrategy> localStrategies = loadStrategies(true);
        if (!CollectionUtils.isEmpty(localStrategies)) {
            // Only the first entry is checked; filterStrategies moves forbid entries to the front,
            // so a result exists whenever any unexpired forbid entry is stored.
            AdStrategy strategy = localStrategies.get(0);
            if (strategy != null && strategy.isForbid()) {
                currentStrategy = strategy;
                return true;
            }
        }
        return false;
    }

    @Override
    public AdStrategy getCurrentStrategy() {
        return currentStrategy;
    }

    /**
     * 执行实时策略开关检查
     */
    @Override
    public void execute(Context context, String posId, List<AdInfo> ads, RealtimeStopManager.StrategyCallback callback) {
        AdLaunchLogHelper.recordLog(TAG, "executeRealtimeStrategyOperation ####");
        resetStrategyState();

        boolean isSwitchBackground = FlashAdLoadManager.getInstance(context).isSwitchBackground();
        boolean isSwitchEnable = isSwitchEnabled();
        AdLaunchLogHelper.recordLog(TAG, "executeRealtimeStrategyOperation isSwitchBackground=" +
                isSwitchBackground + " isSwitchEnable=" + isSwitchEnable);

        // In background with the switch disabled, no network call is made and stored data decides.
        if (isSwitchBackground && !isSwitchEnable) {
            loadCurrentStrategy();
            AdLaunchLogHelper.recordLog(TAG, "executeRealtimeStrategyOperation ****");
            // The callback runs synchronously on the caller's thread, and currentStrategy may be
            // null when nothing is stored.
            callback.onStrategyReady(currentStrategy, ads);
            return;
        }

        long now = System.currentTimeMillis();
        long lastRequestTime = getLastRequestTime();
        long interval = getRequestInterval();
        // abs makes a clock moved backwards also count as elapsed; e.g. interval 2 h, last request
        // 08:00, now 09:30 gives 1.5 h, which is not past the interval.
        boolean needRequest = Math.abs(now - lastRequestTime) > interval;
        // A last request before today's Shanghai midnight forces a request and is sent as
        // is_first_req; a last time of 0, as set by prepare, always counts.
        boolean isTodayFirstReq = lastRequestTime < DateUtils.getStartOfDayShanghai();
        AdLaunchLogHelper.recordLog(TAG, "executeRealtimeStrategyOperation needRequest=" +
                needRequest + " isTodayFirstReq=" + isTodayFirstReq);

        if (!needRequest && !isTodayFirstReq) {
            loadCurrentStrategy();
            AdLaunchLogHelper.recordLog(TAG, "executeRealtimeStrategyOperation ****");
            callback.onStrategyReady(currentStrategy, ads);
        } else {
            // The callback, the ads and the Handler must all be set before the worker starts,
            // because the worker and the timer both post to the Handler and the Handler reads
            // these fields.
            this.callback = callback;
            this.pendingAds = ads;
            requestStartTime = System.currentTimeMillis();
            createHandler();
            startRealtimeStopThread(posId, isTodayFirstReq);
        }
    }

    /**
     * Prefers the shared stop array and falls back to the per-uid payload with expired entries
     * dropped; when both are empty, currentStrategy is left as it was.
     */
    private void loadCurrentStrategy() {
        List<AdStrategy> strategies = loadStoredStrategies();
        if (!CollectionUtils.isEmpty(strategies)) {
            currentStrategy = strategies.get(0);
        } else {
            strategies = loadStrategies(true);
            if (!CollectionUtils.isEmpty(strategies)) {
                currentStrategy = strategies.get(0);
            }
        }
    }

    private void resetStrategyState() {
        currentStrategy = null;
        requestStartTime = 0;
        requestEndTime = 0;
        requesting = false;
    }

    private List<AdStrategy> loadStoredStrategies() {
        String cached = getStoredOperation();
        // The stop array is parsed with fromStrategy false and expired entries skipped.
        return parseStrategies(cached, false);
    }

    /**
     * Removes every pending ad with this id from the in-memory list, then deletes its database row
     * on the pool thread.
     */
    private void removeAdFromPending(final String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        if (!CollectionUtils.isEmpty(pendingAds)) {
            Iterator<AdInfo> iterator = pendingAds.iterator();
            while (iterator.hasNext()) {
                AdInfo ad = iterator.next();
                if (ad != null && TextUtils.equals(adId, ad.getAdId())) {
                    iterator.remove();
                }
            }
        }

        ThreadPoolManager3.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdDatabase.deleteAdById(context, adId);
            }
        });
    }

    private void startRealtimeStopThread(final String posId, final boolean isFirstReq) {
        // Cleared before the timer is armed, so a flag left from an earlier round cannot block
        // this one.
        requesting = false;
        // The timer is armed before the thread starts, so the timeout counts from the start of the
        // request.
        scheduleTimeout(getApiTimeout());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                try {
                    // Exceptions are only logged; if the worker fails before claiming delivery,
                    // the timer still delivers a message and the callback still runs.
                    executeRealtimeStop(posId, isFirstReq);
                } catch (Exception ex) {
                    LogUtils.error(ex);
                }
            }
        }, "RealtimeStopTask").start();
    }

    private void scheduleTimeout(final long delay) {
        // Cancels any earlier timer so that only one timeout is pending at a time.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                notifyTimeout(delay);
                // Cancelling inside the task ends the timer's own background thread.
                timer.cancel();
            }
        }, delay);
    }

    private void notifyTimeout(long timeout) {
        synchronized (this) {
            // The worker already delivered a result, so the timeout does nothing.
            if (requesting) {
                return;
            }
            requesting = true;
        }
        // The message carries no strategy, so applyStrategy falls back to stored data.
        Message message = handler.obtainMessage();
        message.sendToTarget();
    }

    private void createHandler() {
        // The no-argument Handler uses the calling thread's Looper, so execute must run on a
        // thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                requestEndTime = System.currentTimeMillis();
                applyStrategy((AdStrategy) msg.obj);
            }
        };
    }

    private void applyStrategy(AdStrategy strategy) {
        // A null strategy, from a timeout or an empty response, falls back to stored strategies; a
        // non-null strategy replaces currentStrategy.
        if (strategy != null) {
            currentStrategy = strategy;
        } else {
            loadCurrentStrategy();
        }
        if (callback != null) {
            callback.onStrategyReady(currentStrategy, pendingAds);
        }
    }

    /**
     * 请求实时停投策略，未超时时把结果交给主线程处理
     */
    private void executeRealtimeStop(String posId, boolean isFirstReq) throws JSONException {
        AdLaunchLogHelper.recordLog(TAG, "executeRealtimeStopTask ####");
        JSONObject requestJson = buildRequestBase(posId);
        requestJson.put("is_first_req", isFirstReq);
        // Reports the daily and total display counts of the pending ads, keyed by ad id; the key
        // is omitted when the list is empty.
        JSONObject cachedIds = buildDisplayCounts(pendingAds);
        if (cachedIds != null) {
            requestJson.put("valid_cached_adid", cachedIds);
        }

        Bundle requestBody = new Bundle();
        requestBody.putByteArray("request_body", requestJson.toString().getBytes());
        requestBody.putShort("entity_type", (short) 6);

        Bundle queryParams = new Bundle();
        String requestId = UUID.randomUUID().toString();
        AdRequestBuilder.putIfNotEmpty(queryParams, "reqid", requestId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        AdRequestBuilder.putIfNotEmpty(queryParams, "timestamp", timestamp);
        // The signature covers "reqid;timestamp;" plus the body, so the server can check both the
        // query and the payload.
        String signString = requestId + ";" + timestamp;
        AdRequestBuilder.putIfNotEmpty(queryParams, "sign", signRequest(signString, requestJson.toString()));

        // Saved before the call, so a failed or timed-out request still starts a new interval.
        saveLastRequestTime(System.currentTimeMillis());
        String url = AdRequestBuilder.appendBundleToUrl(Constants.ServerUrls.strategyStopUrl(), queryParams);
        List<AdStrategy> strategies = requestStrategies(url, requestBody, false);

        // If the timer claimed delivery first, the result is dropped; storage writes and ad
        // removals made during parsing still remain.
        synchronized (this) {
            if (requesting) {
                AdLaunchLogHelper.recordLog(TAG, "executeRealtimeStopTask timeout ****");
                return;
            }
            requesting = true;
        }
        // Cancels the pending timeout once this thread owns delivery.
        Timer timer = timeoutTimer;
        if (timer != null) {
            timer.cancel();
        }
        AdStrategy strategy = null;
        // parseResponse puts unexpired forbid entries before show entries, so a forbid entry wins
        // when both are present.
        if (!CollectionUtils.isEmpty(strategies)) {
            strategy = strategies.get(0);
        }

        Message message = Message.obtain();
        message.obj = strategy;
        handler.sendMessage(message);
        AdLaunchLogHelper.recordLog(TAG, "executeRealtimeStopTask ****");
    }

    /**
     * 实时策略曝光日志上报
     */
    @Override
    public void reportAdRequest(final String posId, final AdInfo currentAd) {
        ThreadPoolManager3.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs before the report and the reset, because both read currentStrategy and
                // resetStrategyState sets it to null.
                checkStrategyForAd(posId, currentAd);
                try {
                    sendAdRequest(posId, currentAd);
                } catch (Throwable ex) {
                    LogUtils.error(ex);
                }
                resetStrategyState();
            }
        });
    }

    private void sendAdRequest(String posId, AdInfo currentAd) throws JSONException {
        JSONObject requestJson = buildRequestBase(posId);
        if (currentAd != null) {
            String currentAdId = currentAd.getAdId();
            requestJson.put("last_adid", currentAdId);
            AdStrategy strategy = getCurrentStrategy();
            // Set to 1 only when the current strategy is a show strategy for this exact ad; e.g.
            // strategy ad "A" with shown ad "A" gives 1, and "B" gives 0.
            int fromStrategy = strategy != null && strategy.isStrategy() && strategy.isShow()
                    && TextUtils.equals(currentAdId, strategy.getAdId()) ? 1 : 0;
            requestJson.put("ad_from_strategy", fromStrategy);
        }

        // Counts come from the database's available creatives for the current uid, not from
        // pendingAds.
        JSONObject cachedCounts = buildCachedAdCounts(WBAdSdk.getUid());
        if (cachedCounts != null) {
            requestJson.put("cached_adid", cachedCounts);
        }

        Bundle requestBody = new Bundle();
        requestBody.putByteArray("request_body", requestJson.toString().getBytes());
        requestBody.putShort("entity_type", (short) 6);

        Bundle queryParams = new Bundle();
        String requestId = UUID.randomUUID().toString();
        AdRequestBuilder.putIfNotEmpty(queryParams, "reqid", requestId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        AdRequestBuilder.putIfNotEmpty(queryParams, "timestamp", timestamp);
        String signString = requestId + ";" + timestamp;
        AdRequestBuilder.putIfNotEmpty(queryParams, "sign", signRequest(signString, requestJson.toString()));
        // Parsed with fromStrategy true, which overwrites the per-uid payload when it carries
        // operations; the returned list is not used.
        requestStrategies(AdRequestBuilder.appendBundleToUrl(Constants.ServerUrls.strategyV3Url(), queryParams), requestBody, true);
    }

    private JSONObject buildCachedAdCounts(String uid) {
        List<AdCreativeInfo> creatives = AdPlanDao.getInstance(context).getAvailableAdInfoList(uid);
        if (creatives == null || creatives.isEmpty()) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject();
            for (AdCreativeInfo creative : creatives) {
                JSONObject countObj = new JSONObject();
                int dailyCount = creative.getDailyCount();
                countObj.put("daily_count", dailyCount);
                int totalCount = creative.getTotalCount();
                // Total is raised to at least the daily count; e.g. daily 5 and total 3 send total
                // 5.
                countObj.put("total_count", totalCount >= dailyCount ? totalCount : dailyCount);
                obj.put(creative.getAdId(), countObj);
            }
            return obj;
        } catch (Exception e) {
            // Any failure omits the cached_adid key instead of failing the report.
            return null;
        }
    }

    /**
     * Common fields that both the stop request and the report send.
     */
    private JSONObject buildRequestBase(String posId) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("uid", WBAdSdk.getUid());
        obj.put("from", WBAdSdk.getWbFrom());
        obj.put("ua", WBAdSdk.getWbUA());
        obj.put("platform", "android");
        obj.put("posid", posId);
        obj.put("sdk_version", AdUtil.getSdkVersion());
        return obj;
    }

    private JSONObject buildDisplayCounts(List<AdInfo> adList) {
        if (CollectionUtils.isEmpty(adList)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject();
            for (AdInfo adInfo : adList) {
                JSONObject countObj = new JSONObject();
                int dailyPv = adInfo.getTodayDisplayPv();
                countObj.put("daily_count", dailyPv);
                int totalPv = adInfo.getTotalDisplayPv();
                // Same raise as in buildCachedAdCounts; e.g. today 4 and total 2 send total 4.
                countObj.put("total_count", totalPv >= dailyPv ? totalPv : dailyPv);
                obj.put(adInfo.getAdId(), countObj);
            }
            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    private List<AdStrategy> requestStrategies(String url, Bundle body, boolean fromStrategy) {
        AdLaunchLogHelper.recordLog(TAG, "requestRealtimeStrategyData ####");
        // Starts as a failure; it is switched to is_ok "1" only after an error-free HTTP result.
        Bundle statusBundle = new Bundle();
        statusBundle.putString("type", fromStrategy ? "strategy" : "realtime_stop");
        statusBundle.putString("is_ok", "0");
        long start = System.currentTimeMillis();
        try {
            HttpResult2 result = AdRequestUtil.postAdWithMetrics(context, url, body, statusBundle);
            long duration = System.currentTimeMillis() - start;
            if (result == null) {
                statusBundle.putLong("duration", duration);
                statusBundle.putString("msg", "http result is null");
                // On these failure paths the metric is tracked here; on success parseResponse
                // tracks it.
                AdTrackLogger.trackAdNetApi(statusBundle);
                return null;
            }

            if (result.error != null) {
                statusBundle.putLong("duration", duration);
                statusBundle.putString("msg", result.error.getMessage());
                AdTrackLogger.trackAdNetApi(statusBundle);
                return null;
            }

            statusBundle.putString("is_ok", "1");
            statusBundle.putLong("duration", duration);
            return parseResponse(result.getBodyText(), fromStrategy, statusBundle);
        } catch (Exception e) {
            statusBundle.putLong("duration", (System.currentTimeMillis() - start));
            statusBundle.putString("msg", e.getMessage());
            AdTrackLogger.trackAdNetApi(statusBundle);
            LogUtils.error(e);
            return null;
        } finally {
            AdLaunchLogHelper.recordLog(TAG, "requestRealtimeStrategyData ****");
        }
    }

    private List<AdStrategy> parseResponse(String data, boolean fromStrategy, Bundle log) {
        AdLaunchLogHelper.recordLog(TAG, "parseNetData #### isFromStrategy=" + fromStrategy);

        // An empty body is tracked here, because the early return skips the finally block below.
        if (TextUtils.isEmpty(data)) {
            if (log != null) {
                AdTrackLogger.trackAdNetApi(log);
            }
            return null;
        }

        StringBuilder msg = new StringBuilder();
        try {
            JSONObject root = new JSONObject(data);
            int code = root.optInt("code");
            msg.append("code:" + code);
            if (code != CODE_OK) {
                return null;
            }

            // For a stop request, a 200 response clears the stored stop array first, so a response
            // without operations removes all earlier stops.
            if (!fromStrategy) {
                saveRealtimeStopOperation("");
            }

            JSONObject dataObj = root.optJSONObject("data");
            if (dataObj == null) {
                return null;
            }
            msg.append("_reqid:" + dataObj.optString("reqid"));
            JSONArray operations = dataObj.optJSONArray("operation");
            if (CollectionUtils.isEmpty(operations)) {
                return null;
            }

            // The whole data object is saved only when operations is non-empty, so an empty report
            // response keeps the old payload.
            if (fromStrategy) {
                saveStrategyOperation(dataObj.toString());
            }

            JSONArray saveArray = new JSONArray();
            List<AdStrategy> result = new ArrayList<>();
            for (int i = 0; i < operations.length(); i++) {
                JSONObject strategy = operations.optJSONObject(i);
                if (strategy == null) {
                    continue;
                }
                AdStrategy adStrategy = new AdStrategy(strategy, fromStrategy);
                msg.append("_" + adStrategy.getType() + ":" + adStrategy.getAdId() + ":" +
                        adStrategy.getBeginTime() + ":" + adStrategy.getEndTime());

                // An unexpired delete instruction removes its ad from the current launch and from
                // the database.
                if (adStrategy.isDelete() && !adStrategy.isExpired()) {
                    removeAdFromPending(adStrategy.getAdId());
                }

                if (adStrategy.isForbid()) {
                    // Unexpired forbid entries are inserted at the front, so the last one in the
                    // array ends up first.
                    if (!adStrategy.isExpired()) {
                        result.add(0, adStrategy);
                    }
                    // Forbid entries with a time range are saved even if expired; readers filter
                    // expiry when they load them.
                    if (adStrategy.hasTimeRange()) {
                        saveArray.put(strategy);
                    }
                }

                if (adStrategy.isShow() && !adStrategy.isExpired()) {
                    result.add(adStrategy);
                }
            }

            // Only stop requests write this array, and only when it is non-empty.
            if (!CollectionUtils.isEmpty(saveArray) && !fromStrategy) {
                saveRealtimeStopOperation(saveArray.toString());
            }
            return result;
        } catch (JSONException e) {
            LogUtils.error(e);
            return null;
        } finally {
            if (log != null) {
                // Logs a summary such as "code:200_reqid:x_type:adid:begin:end" for each parsed
                // entry.
                log.putString("receive_data", msg.toString());
                AdTrackLogger.trackAdNetApi(log);
            }
            AdLaunchLogHelper.recordLog(TAG, "parseNetData **** isFromStrategy=" + fromStrategy);
        }
    }

    /**
     * Reads the per-uid payload and passes its reqid to each entry through setLandingUrl.
     */
    private List<AdStrategy> loadStrategies(boolean skipExpired) {
        String cached = getStoredStrategyOperation();
        if (TextUtils.isEmpty(cached)) {
            return null;
        }

        try {
            JSONObject dataObj = new JSONObject(cached);
            String reqId = dataObj.optString("reqid");
            JSONArray operations = dataObj.optJSONArray("operation");
            return filterStrategies(operations, reqId, skipExpired, true);
        } catch (Exception e) {
            LogUtils.error(e);
            return null;
        }
    }

    private List<AdStrategy> parseStrategies(String data, boolean fromStrategy) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONArray operations = new JSONArray(data);
            // The stop array carries no reqid, so null is passed on.
            return filterStrategies(operations, null, true, fromStrategy);
        } catch (JSONException e) {
            LogUtils.error(e);
            return null;
        }
    }

    /**
     * Drops delete entries, drops expired entries when skipExpired is set, moves forbid entries to
     * the front and appends the rest; e.g. [show A, forbid B, forbid C] becomes [C, B, A].
     */
    private List<AdStrategy> filterStrategies(JSONArray operations, String reqId, boolean skipExpired,
                                               boolean fromStrategy) {
        List<AdStrategy> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(operations)) {
            return result;
        }

        for (int i = 0; i < operations.length(); i++) {
            JSONObject strategy = operations.optJSONObject(i);
            if (strategy == null) {
                continue;
            }
            AdStrategy adStrategy = new AdStrategy(strategy, fromStrategy);
            adStrategy.setLandingUrl(reqId);
            if (adStrategy.isDelete()) {
                continue;
            }

            if (skipExpired) {
                if (adStrategy.isExpired()) {
                    continue;
                }
                if (adStrategy.isForbid()) {
                    result.add(0, adStrategy);
                } else {
                    result.add(adStrategy);
                }
            } else {
                if (adStrategy.isForbid()) {
                    result.add(0, adStrategy);
                } else {
                    result.add(adStrategy);
                }
            }
        }
        return result;
    }

    private void checkStrategyForAd(String posId, AdInfo adInfo) {
        // The first unexpired stored entry is attached to the logs when the ad is realtime or the
        // current strategy is a stop instruction.
        List<AdStrategy> localStrategies = loadStrategies(true);
        AdStrategy localStrategy = null;
        if (!CollectionUtils.isEmpty(localStrategies)) {
            localStrategy = localStrategies.get(0);
        }

        if (adInfo != null && adInfo.isRealtimeAd()) {
            AdTrackLogger.trackStrategyUseWithPlan(
                    localStrategy, posId, adInfo.getAdId(),
                    8, "\u672c\u6b21\u5e7f\u544a\u662f\u5b9e\u65f6\u5e7f\u544a");
            // Returns before the payload is cleared at the end, so it is kept after a realtime ad.
            return;
        }

        String adId = adInfo != null ? adInfo.getAdId() : "";
        AdStrategy strategy = getCurrentStrategy();
        if (strategy != null) {
            // Code 7 is logged for a stop instruction, checkStrategyAd handles a show strategy,
            // and 10 is logged otherwise.
            if (strategy.isStrategy()) {
                if (strategy.isShow()) {
                    checkStrategyAd(posId, adId, strategy);
                } else {
                    AdTrackLogger.trackStrategyUseWithPlan(
                            strategy, posId, adId,
                            10, "codeNot1000");
                }
            } else {
                AdTrackLogger.trackStrategyUseWithPlan(
                        localStrategy, posId, adId,
                        7, "\u4f7f\u7528\u4e86\u5b9e\u65f6\u505c\u6295\u6307\u4ee4");
            }
        } else {
            // With no current strategy, expired entries are loaded too, so an expired first entry
            // can be told apart as 9 from missing data as 0.
            localStrategies = loadStrategies(false);
            if (CollectionUtils.isEmpty(localStrategies)) {
                AdTrackLogger.trackStrategyUseWithPlan(
                        (AdStrategy) null, posId, adId,
                        0, "dataError");
            } else {
                strategy = localStrategies.get(0);
                if (strategy.isExpired()) {
                    AdTrackLogger.trackStrategyUseWithPlan(
                            strategy, posId, adId,
                            9, "timeError");
                } else if (strategy.isShow()) {
                    checkStrategyAd(posId, adId, strategy);
                } else {
                    AdTrackLogger.trackStrategyUseWithPlan(
                            strategy, posId, adId,
                            10, "codeNot1000");
                }
            }
        }

        // Clears the per-uid payload, so each stored payload is judged against only one shown ad.
        saveStrategyOperation("");
    }

    /**
     * Result codes in check order: 10 no ad id, 1 the shown ad matches, 2 not stored locally, 3
     * outside its time window, 4 canNotDisplay, 6 daily count reached, 5 resource invalid, 100
     * none of these.
     */
    private void checkStrategyAd(String posId, String currentAdId, @NonNull AdStrategy strategy) {
        if (TextUtils.isEmpty(strategy.getAdId())) {
            AdTrackLogger.trackStrategyUseWithPlan(
                    strategy, posId, currentAdId,
                    10, "NoneAdid");
            return;
        }

        if (TextUtils.equals(currentAdId, strategy.getAdId())) {
            AdTrackLogger.trackStrategyUseWithPlan(
                    strategy, posId, currentAdId,
                    1, "");
            return;
        }

        AdInfo adInfo = AdDatabase.getAdInfo(context, posId, strategy.getAdId());
        long now = System.currentTimeMillis();
        if (adInfo == null) {
            AdTrackLogger.trackStrategyUseWithPlan(
                    strategy, posId, currentAdId,
                    2, "\u672c\u5730\u6ca1\u6709\u7b56\u7565\u5f15\u64ce\u6307\u5b9a\u7684\u5e7f\u544a");
        } else if (now > adInfo.getEndTimeLong() || now < adInfo.getBeginTimeLong()) {
            AdTrackLogger.trackStrategyUseWithPlan(
                    strategy, posId, currentAdId,
                    3, "\u5e7f\u544a\u5df2\u7ecf\u8fc7\u671f");
        } else if (AdUtil.canNotDisplay(context, adInfo)) {
            AdTrackLogger.trackStrategyUseWithPlan(
                    strategy, posId, currentAdId,
                    4, "\u5e7f\u544a\u603b\u5c55\u793a\u9891\u6b21\u5df2\u7ecf\u8d85\u9650");
        } else if (adInfo.getTodayDisplayPv() >= adInfo.getDayDisplayNum()) {
            AdTrackLogger.trackStrategyUseWithPlan(
                    strategy, posId, currentAdId,
                    6, "\u5e7f\u544a\u5355\u65e5\u5c55\u793a\u9891\u6b21\u5df2\u7ecf\u8d85\u9650");
        } else if (ResUtils.checkAdResourceInvalid(context, adInfo, false)) {
            AdTrackLogger.trackStrategyUseWithPlan(
                    strategy, posId, currentAdId,
                    5, "\u5e7f\u544a\u7d20\u6750\u635f\u574f");
        } else {
            AdTrackLogger.trackStrategyUseWithPlan(
                    strategy, posId, currentAdId,
                    100, "\u672a\u77e5\u539f\u56e0");
        }
    }

    private void saveRealtimeStopOperation(String value) {
        KeyValueStorageUtils.setString(context, KEY_REALTIME_STOP_OPERATION, value);
    }

    private void saveStrategyOperation(String value) {
        KeyValueStorageUtils.setString(context, KEY_STRATEGY_OPERATION + WBAdSdk.getUid(), value);
    }

    private void saveLastRequestTime(long value) {
        KeyValueStorageUtils.setLong(context, KEY_LAST_REQUEST_REALTIME_STOP_TIME, value);
    }

    /**
     * Builds "str;body;" plus the salt, then returns the lowercase MD5; an empty body or "{}" is
     * left out, and an empty result returns "".
     */
    private String signRequest(String str, String body) {
        StringBuilder signBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(str)) {
            signBuilder.append(str);
            signBuilder.append(";");
        }
        if (!TextUtils.isEmpty(body) && !TextUtils.equals("{}", body)) {
            signBuilder.append(body);
            signBuilder.append(";");
        }
        if (!TextUtils.isEmpty(signBuilder)) {
            return Md5Util2.md5(signBuilder.append(SIGN_SALT).toString()).toLowerCase();
        }
        return "";
    }

    /**
     * 保存实时策略开关配置
     */
    @Override
    public void saveConfig(@NonNull JSONObject json) {
        // Stored as given; getApiTimeout clamps it when read.
        long apiTimeout = json.optLong("api_timeout", DEFAULT_API_TIMEOUT);
        KeyValueStorageUtils.setLong(context, KEY_REALTIME_STOP_API_TIMEOUT, apiTimeout);

        // Seconds are converted to milliseconds, e.g. 3600 becomes 3,600,000; a missing value
        // stores 0, which getRequestInterval replaces with two hours.
        long requestInterval = json.optInt("request_interval") * 1000L;
        KeyValueStorageUtils.setLong(context, KEY_REALTIME_STOP_REQUEST_INTERVAL, requestInterval);

        // A missing value disables the switch.
        boolean switchEnable = json.optBoolean("switch_enable");
        KeyValueStorageUtils.setBoolean(context, KEY_REALTIME_STOP_SWITCH_ENABLE, switchEnable);
    }

    private long getLastRequestTime() {
        return KeyValueStorageUtils.getLong(context, KEY_LAST_REQUEST_REALTIME_STOP_TIME, 0);
    }

    private long getRequestInterval() {
        long interval = KeyValueStorageUtils.getLong(
                context, KEY_REALTIME_STOP_REQUEST_INTERVAL, 0);
        // Values of zero or below fall back to two hours.
        return interval <= 0 ? DEFAULT_REQUEST_INTERVAL : interval;
    }

    private long getApiTimeout() {
        long timeout = KeyValueStorageUtils.getLong(
                context, KEY_REALTIME_STOP_API_TIMEOUT, 0);
        // E.g. a stored 0 gives 1000 and a stored 3000 gives 1500.
        if (timeout <= 0) {
            return DEFAULT_API_TIMEOUT;
        } else if (timeout > MAX_API_TIMEOUT) {
            return MAX_API_TIMEOUT;
        } else {
            return timeout;
        }
    }

    private boolean isSwitchEnabled() {
        return KeyValueStorageUtils.getBoolean(
                context, KEY_REALTIME_STOP_SWITCH_ENABLE, false);
    }

    private String getStoredOperation() {
        return KeyValueStorageUtils.getString(context, KEY_REALTIME_STOP_OPERATION, "");
    }

    private String getStoredStrategyOperation() {
        return KeyValueStorageUtils.getString(context, KEY_STRATEGY_OPERATION + WBAdSdk.getUid(), "");
    }

    @Override
    public void prepare() {
        // A last request time of 0 makes the next execute count as today's first request and go to
        // the network.
        saveLastRequestTime(0);
    }
}
