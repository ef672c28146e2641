/*
 * Sends one ad monitoring URL on a background run. It drops the call on emulators, checks a dedup
 * id in the URL against expiring entries in MonitorLoader, and either logs the hit as filtered or
 * expands the URL's macros with device tracking params and extras. The expanded URL is saved as a
 * TrackRecord, its extras are stored per URL, and the record goes to AdTrackSenderImpl.
 * trackMonitorUrlHandle gets status 1 for a filtered duplicate and 2 once the request is queued.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.mobileads.util.LogUtils;

import java.util.Map;
import java.util.Set;

public class TrackingTask implements Runnable {

    public Context context;
    public String url;
    public String originalUrl;
    public Map<String, String> extraParams;

    public TrackingTask(Context context, String url, String originalUrl, Map<String, String> extraParams) {
        this.context = context;
        this.url = url;
        this.originalUrl = originalUrl;
        this.extraParams = extraParams;
    }

    /**
     * Puts in o_url plus up to four extra params, each only if non-empty; every call returns a
     * fresh Bundle, so the two built during one send do not share state.
     */
    private Bundle buildBundle(){
        Bundle bundleData = new Bundle();
        bundleData.putString("o_url", originalUrl);
        if (extraParams != null && extraParams.size() > 0) {
            String actionCode = extraParams.get("__ACTION_CODE__");
            if (!TextUtils.isEmpty(actionCode)) {
                bundleData.putString("ad_act_code", actionCode);
            }
            String mark = extraParams.get("mark");
            if (!TextUtils.isEmpty(mark)) {
                bundleData.putString("mark", mark);
            }
            String trackType = extraParams.get("track_type");
            if (!TextUtils.isEmpty(trackType)) {
                bundleData.putString("track_type", trackType);
            }
            String id = extraParams.get("adid");
            if (!TextUtils.isEmpty(id)) {
                bundleData.putString("adid", id);
            }
        }
        return bundleData;
    }

    private void dispatch(){
        // On an emulator nothing is sent and nothing is logged.
        if(DeviceInfo2.isEmulatorDevice(context)){
            return;
        }
        Bundle bundleData = buildBundle();
        LogUtils.debug("deduplicate filter start");
        if (!isDuplicate(url)) {
            sendRequest(bundleData);
        } else{
            // A duplicate sends no request; the bundle gets the unique id taken from the original
            // URL and is logged with status 1.
            String uniqId = AdUrlMacroUtil.getUniqId(originalUrl);
            if(!TextUtils.isEmpty(uniqId)){
                bundleData.putString("unique_id", uniqId);
            }
            // 去重过滤，去重成功
            AdTrackLogger.trackMonitorUrlHandle(bundleData, "1");
        }
    }

    @Override
    public void run() {
        // Any Exception from dispatch is caught and logged, so it never leaves run.
        try {
            dispatch();
        } catch (Exception e) {
            LogUtils.error("", e);
        }
    }

    public TrackingTask() {}

    /**
     * Set by sendRequest from DeviceInfo2 and read by buildUrl; calling buildUrl before a send
     * passes whatever map is currently held.
     */
    public Map<String,String> trackingParams;//监控数据参数
    public String buildUrl(String url, long timestamp) {
        return AdUrlMacroUtil.replaceMacrosLegacy(url, trackingParams, timestamp);
    }
    private void sendRequest(Bundle bundleData) {
        if (!TextUtils.isEmpty(url)) {
            trackingParams = DeviceInfo2.getTrackingParams(context);

            // Extras overwrite device params that have the same key; when the device map is null
            // no merge happens and macros see null.
            if (extraParams!=null && extraParams.size() > 0 && trackingParams!=null) {
                trackingParams.putAll(extraParams);
            }

            long requestTime = System.currentTimeMillis();
            String newUrl = buildUrl(url, requestTime);
            TrackRecord trackRecord = createRecord(newUrl, requestTime);
            String method = "GET";
            String body = null;
            if (extraParams != null) {
                // request_method and request_body are taken out of extraParams after the merge, so
                // they stay in the macro map but are not stored as per-URL extras below; the
                // defaults are GET and a null body.
                String requestMethod = extraParams.remove("request_method");
                if (requestMethod != null) {
                    method = requestMethod;
                }
                body = extraParams.remove("request_body");
            }
            trackRecord.setRequestMethod(method);
            trackRecord.setRequestBody(body);

            // 先存储再发送
            String urlKey = "cn.com.mma.mobile.tracking.send.queue";
            // This key, the digest of the expanded URL plus the request time, equals the record's
            // spKey from createRecord, so the stored JSON and the queued record share one id.
            String urlId = DigestUtils.digest(newUrl) + requestTime;
            DeviceIdStorage.putString(context, urlKey, urlId,
                    trackRecord.toJsonString());

            Bundle data = buildBundle();//创建独立的Bundle用于记录日志
            // storeUrl:存储成功
            data.putString("url", newUrl);

            AdTrackLogger.trackMonitorStore(data, "1");

            saveTask(trackRecord);

            if (bundleData != null) {
                bundleData.putString("url", newUrl);
                String uniqId = AdUrlMacroUtil.getUniqId(originalUrl);
                if(!TextUtils.isEmpty(uniqId)){
                    bundleData.putString("unique_id", uniqId);
                }
                AdTrackLogger.trackMonitorUrlHandle(bundleData, "2");
            }

            if (extraParams!=null && extraParams.size() > 0) {
                // 存储当前Url的扩展参数
                Set<String> extraKeys = extraParams.keySet();
                String key =
                        DigestUtils.digest(newUrl) + "key_extra_map";

                // The key set is stored under digest plus key_extra_map, then each value is stored
                // under digest plus its key in the same store; empty keys are skipped.
                DeviceIdStorage.putStringSet(context, "cn.com.mma.mobile.tracking.url.extra",
                        key, extraKeys);

                for (String extraKey : extraKeys) {
                    if (!TextUtils.isEmpty(extraKey)) {
                        DeviceIdStorage.putString(context,
                                "cn.com.mma.mobile.tracking.url.extra",
                                DigestUtils.digest(newUrl) + extraKey,
                                extraParams.get(extraKey));
                    }
                }
            }
        }
    }

    public void saveTask(TrackRecord task){
        AdTrackSenderImpl.getInstance(context).send(task);
    }

    public TrackRecord createRecord(String newUrl, long requestTime) {
        TrackRecord task = new TrackRecord();
        // The record is valid for 72 hours from the request time, starts with zero failures and
        // keeps the unique id from the original URL for dedup.
        task.setSpKey(DigestUtils.digest(newUrl) + requestTime);
        task.setTrackUrl(newUrl);
        task.setOriUrl(originalUrl);
        task.setDeduplicateId(AdUrlMacroUtil.getUniqId(originalUrl));
        task.setFailedCount(0);
        task.setExpiredTime(computeExpiry(requestTime));
        return task;
    }

    private long computeExpiry(Long requestTime) {
        // 72 * 60 * 60 * 1000 is 259,200,000 ms, which fits in an int before it is added to the
        // long time.
        return requestTime + 72 * 60 * 60 * 1000;
    }

    /**
     * Only a hierarchical URL carrying a wbad_uniq_id query value can count as a duplicate. The
     * window comes from wbad_dumplicate_hour, defaulting to 6 hours when absent or unparsable;
     * e.g. "12" gives a ttl of 43200 seconds.
     */
    private boolean isDuplicate(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        Uri uri = Uri.parse(url);
        if(uri == null|| !uri.isHierarchical()){
            return false;
        }
        String deduplicateId = uri.getQueryParameter("wbad_uniq_id");
        if(TextUtils.isEmpty(deduplicateId)){
            return false;
        }
        int deduplicateHour = 6;
        String deduplicateHourstr = uri.getQueryParameter("wbad_dumplicate_hour");
        if(!TextUtils.isEmpty(deduplicateHourstr)){
            try{
                deduplicateHour = Integer.parseInt(deduplicateHourstr);
            }  catch (Exception e){
                deduplicateHour = 6;
            }
        }
        // 查询是否有重复URI
        ExpiringItem key = createDedupKey(deduplicateId, deduplicateHour * 60 * 60);
        boolean exists = MonitorLoader.getInstance(context).contains(key);
        LogUtils.debug("deduplicate filter " + key.getId() + " return " + exists + " url is " + url);
        return exists;
    }

    /**
     * The key is stamped with the current time, and its ttl is in seconds.
     */
    public ExpiringItem createDedupKey(String id, int ttl) {
        return new ExpiringItem(id,System.currentTimeMillis(),ttl);
    }

}
