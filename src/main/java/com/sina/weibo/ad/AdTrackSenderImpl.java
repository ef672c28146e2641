/*
 * Sends ad tracking records over the network and keeps a persisted queue of records that still
 * need sending. Each send wraps the record in an ExposureSender run on a two-thread scheduled
 * executor, whose callback routes the outcome to onSuccess, onFailure or onExpired. Failed records
 * are retried a minute later and written to the "send.queue" preferences file, and the constructor
 * re-sends whatever that file still holds, so unsent records survive a restart. Removing a record
 * also clears its per-URL extras in the "url.extra" file, which recordSendLog and recordTrackInfo
 * read to build their log bundles.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.mobileads.controller.WeiboAdTracking;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.LogUtils;

import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AdTrackSenderImpl
        implements AdTrackSender {
    /**
     * Volatile so that another thread's unlocked read in getInstance sees a fully built instance.
     */
    public static volatile AdTrackSender instance;
    public Context appContext;
    /**
     * Two threads serve both first sends and the delayed retries scheduled by onFailure.
     */
    public ScheduledExecutorService executor;

    public static final int RETRY_INTERVAL_SECONDS = 60;

    public AdTrackSenderImpl(Context context) {

        init(context);
    }

    /**
     * Stores the application context, creates the executor, then replays the persisted queue: each
     * stored JSON record is rebuilt, removed if expired or sent at once otherwise, and logged with
     * code "3". An entry that fails to parse is printed and skipped. The executor must exist
     * before the loop, because send schedules on it.
     */
    private void init(Context context) {
        appContext = context.getApplicationContext();
        executor = Executors.newScheduledThreadPool(2);
        LogUtils.debug("send_work init start");

        SharedPreferences sp =
                DeviceIdStorage.getPrefs(appContext, "cn.com.mma.mobile.tracking.send.queue");
        Set<String> keys = sp.getAll().keySet();
        if (null == keys || keys.isEmpty()) {
            LogUtils.debug("send_work init local data is empty");
            return;
        }

        // Collects the stored values into one debug string shaped like a JSON array, e.g. values
        // {a} and {b} give "[{a},{b}]"; the last comma is swapped for the closing bracket below.
        StringBuilder sb = new StringBuilder("[");
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String jsonString =
                    DeviceIdStorage.getString(appContext, "cn.com.mma.mobile.tracking.send.queue", key);

            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jo;
                try {
                    jo = new JSONObject(jsonString);

                    TrackRecord invalidOrder = new TrackRecord(jo);
                    if (invalidOrder.isExpired()) {
                        onExpired(invalidOrder);
                    } else {

                        send(invalidOrder);
                    }
                    recordTrackInfo(invalidOrder, "3");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sb.append(jsonString);
            sb.append(",");
        }

        // If no non-empty key was seen, nothing was appended and the log shows just "[".
        int commaIndex = sb.lastIndexOf(",");
        if (commaIndex > 0) {
            sb.replace(commaIndex, sb.length(), "]");
        }
        LogUtils.debug(sb.toString());
        LogUtils.debug("send_work init end");
    }

    /**
     * Lazily creates the single instance under the class lock; the context of the first call is
     * the one kept, and contexts passed later are ignored.
     */
    public static AdTrackSender getInstance(Context context) {
        if (null == instance) {
            synchronized (AdTrackSenderImpl.class) {
                if (null == instance) {
                    instance = new AdTrackSenderImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void send(final TrackRecord trackRecord) {
        sendDelayed(trackRecord, 0);
    }

    @Override
    public void sendDelayed(final TrackRecord trackRecord, int delaySeconds) {
        if (null == trackRecord || !trackRecord.isValid()) {
            return;
        }

        Runnable uploadRunnable = new ExposureSender(appContext, trackRecord, new TrackSendCallback() {
            @Override
            public void onExpired() {
                AdTrackSenderImpl.this.onExpired(trackRecord);
            }

            @Override
            public void onSuccess(String responseStatus, String resultCode) {
                AdTrackSenderImpl.this.onSuccess(trackRecord, responseStatus, resultCode);
            }

            @Override
            public void onFailure(String responseStatus, String resultCode) {
                AdTrackSenderImpl.this.onFailure(trackRecord, responseStatus, resultCode);
            }
        });
        executor.schedule(uploadRunnable, delaySeconds, TimeUnit.SECONDS);
    }

    @Override
    public void clearQueue() {
        DeviceIdStorage.clear(appContext, "cn.com.mma.mobile.tracking.send.queue");
    }

    /**
     * On success the attempt is logged with is_ok "1", then the record's queue entry and URL
     * extras are deleted.
     */
    private void onSuccess(TrackRecord trackInfo, String responseStatus, String resultCode) {
        if (null == trackInfo) {
            return;
        }
        recordSendLog(true, trackInfo, responseStatus, resultCode);
        removeTrackingData(trackInfo);
    }

    private void onFailure(TrackRecord trackInfo, String responseStatus, String resultCode) {
        if (null == trackInfo) {
            return;
        }

        // Raises the failure count, treating zero or a negative value as no earlier failures: a
        // stored 0 becomes 1, a stored 2 becomes 3.
        int sendCount = trackInfo.getFailedCount();
        if (sendCount >= 1) {
            sendCount += 1;
        } else {
            sendCount = 1;
        }

        trackInfo.setFailedCount(sendCount);

        recordSendLog(false, trackInfo, responseStatus, resultCode);

        // Counts 1 to 3 schedule another try after RETRY_INTERVAL_SECONDS and rewrite the queue
        // entry so the new count survives a restart; at count 4 the record is dropped from
        // MonitorLoader by its deduplicate id and its stored data deleted, so a record gets its
        // first try plus three retries.
        if (sendCount <= 3) {

            sendDelayed(trackInfo, RETRY_INTERVAL_SECONDS);

            DeviceIdStorage.putString(appContext, "cn.com.mma.mobile.tracking.send.queue",
                    trackInfo.getSpKey(), trackInfo.toJsonString());
        } else {

            MonitorLoader.getInstance(appContext).remove(trackInfo.getDeduplicateId());
            removeTrackingData(trackInfo);
        }
    }

    /**
     * An expired record is not retried here; its stored data is removed.
     */
    private void onExpired(TrackRecord trackInfo) {
        if (null == trackInfo) {
            return;
        }
        LogUtils.debug("send_work expired " + trackInfo.getTrackUrl());
        removeTrackingData(trackInfo);
    }

    /**
     * Builds the "send_url" action log for one attempt. The extras index under
     * digest(url)+"key_extra_map" lists key names, and each value is read from digest(url)+name,
     * so the extras attached to the URL are copied into the bundle.
     */
    private void recordSendLog(boolean success, TrackRecord trackInfo, String responseStatus, String resultCode) {
        if (null == trackInfo) {
            return;
        }
        Bundle logInfo = new Bundle();
        String trackUrl = trackInfo.getTrackUrl();
        logInfo.putString("url", trackUrl);
        logInfo.putString("o_url", trackInfo.getOriUrl());

        String urlDomain = extractDomain(trackUrl);
        if (!TextUtils.isEmpty(urlDomain)) {
            logInfo.putString("url_domain", urlDomain);
        }

        String extraKey = DigestUtils.digest(trackUrl) + "key_extra_map";
        Set<String> keys =
                DeviceIdStorage.getStringSet(appContext, "cn.com.mma.mobile.tracking.url.extra", extraKey);
        if (null != keys && keys.size() > 0) {
            for (String key : keys) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                // The stored action code is logged under "ad_act_code" rather than under its
                // stored key name.
                if ("__ACTION_CODE__".equals(key)) {
                    logInfo.putString("ad_act_code", DeviceIdStorage.getString(appContext,
                            "cn.com.mma.mobile.tracking.url.extra", DigestUtils.digest(trackUrl) + key));
                    continue;
                }

                // For "receive_data" (any case) the stored value is not used: the result code is
                // logged as "data:"+code when it is non-empty and shorter than 70 characters, so a
                // 12-character code is kept and an 80-character one is left out.
                if ("receive_data".equalsIgnoreCase(key)) {
                    if (!TextUtils.isEmpty(resultCode) && resultCode.length() < 70) {
                        logInfo.putString(key, "data:" + resultCode);
                    }
                    continue;
                }

                String extraInfo = DeviceIdStorage.getString(appContext, "cn.com.mma.mobile.tracking.url.extra",
                        DigestUtils.digest(trackUrl) + key);
                logInfo.putString(key, extraInfo);
            }
        }

        // failed_count is read after onFailure updated it, so a first failed attempt logs 1 and a
        // success logs the number of failures before it.
        logInfo.putString("is_ok", success ? "1" : "0");
        logInfo.putString("time", System.currentTimeMillis() + "");
        logInfo.putString("failed_count", trackInfo.getFailedCount() + "");

        if (trackInfo.isViewAbilityTrackType()) {
            logInfo.putString("config_v", AdConfigManager.getConfigVersion(appContext) + "");
        }
        if (!TextUtils.isEmpty(responseStatus)) {
            logInfo.putString("msg", responseStatus);
        }

        if (AdGreyUtils.isAdRealExposeAppearAddLog()) {
            logInfo.putString("log_version", "1");
        }

        WeiboAdTracking.getInstance().recordActionLog("ad_track", "send_url", logInfo);
        LogUtils.debug("ad_track act_code=send_url " + logInfo.toString());
    }

    /**
     * Returns the URI authority, which includes any port and user info, or null for an empty URL
     * or one that is not hierarchical.
     */
    private String extractDomain(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (null != uri && uri.isHierarchical()) {
                return uri.getAuthority();
            }
        }
        return null;
    }

    /**
     * The queue entry is removed and logged with code "2" only when the record has a preferences
     * key; the URL extras are cleared either way, value keys first and the index last, since the
     * index is what names the other keys.
     */
    private void removeTrackingData(TrackRecord trackInfo) {
        if (null == trackInfo) {
            return;
        }

        if (!TextUtils.isEmpty(trackInfo.getSpKey())) {
            DeviceIdStorage.remove(appContext, "cn.com.mma.mobile.tracking.send.queue",
                    trackInfo.getSpKey());

            recordTrackInfo(trackInfo, "2");
        }

        String trackUrl = trackInfo.getTrackUrl();

        Set<String> keys = DeviceIdStorage.getStringSet(appContext, "cn.com.mma.mobile.tracking.url.extra",
                DigestUtils.digest(trackUrl) + "key_extra_map");

        if (null != keys && keys.size() > 0) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    DeviceIdStorage.remove(appContext, "cn.com.mma.mobile.tracking.url.extra",
                            DigestUtils.digest(trackUrl) + key);
                }
            }
        }

        DeviceIdStorage.remove(appContext, "cn.com.mma.mobile.tracking.url.extra",
                DigestUtils.digest(trackUrl) + "key_extra_map");
    }

    /**
     * Sends a monitor-store log with the given code: "3" when init reloads a record and "2" when
     * its queue entry is removed. Mark, action code, track type and ad id come from the URL extras
     * and are added only when non-empty, so this must run before the extras are cleared to include
     * them.
     */
    private void recordTrackInfo(TrackRecord trackInfo, String act_code) {
        if (null == trackInfo) {
            return;
        }

        Bundle logInfo = new Bundle();
        String trackUrl = trackInfo.getTrackUrl();
        logInfo.putString("url", trackInfo.getTrackUrl());
        logInfo.putString("o_url", trackInfo.getOriUrl());

        String markId = DeviceIdStorage.getString(appContext, "cn.com.mma.mobile.tracking.url.extra",
                DigestUtils.digest(trackUrl) + "mark");

        if (!TextUtils.isEmpty(markId)) {
            logInfo.putString("mark", markId);
        }

        String actCode = DeviceIdStorage.getString(appContext, "cn.com.mma.mobile.tracking.url.extra",
                DigestUtils.digest(trackUrl) + "__ACTION_CODE__");

        if (!TextUtils.isEmpty(actCode)) {
            logInfo.putString("ad_act_code", actCode);
        }

        String trackType =
                DeviceIdStorage.getString(appContext, "cn.com.mma.mobile.tracking.url.extra", DigestUtils
                        .digest(trackUrl) + "track_type");

        if (!TextUtils.isEmpty(trackType)) {
            logInfo.putString("track_type", trackType);
        }

        String adid = DeviceIdStorage.getString(appContext, "cn.com.mma.mobile.tracking.url.extra",
                DigestUtils.digest(trackUrl) + "adid");

        if (!TextUtils.isEmpty(adid)) {
            logInfo.putString("adid", adid);
        }
        AdTrackLogger.trackMonitorStore(logInfo, act_code);
    }
}
