/*
 * Holds one pending tracking report: the report url, original url, expiry time, failure count,
 * dedup id, HTTP method and body, plus the key it is stored under. toJsonString and the JSONObject
 * constructor convert between the record and JSON with the same key constants, so a record can be
 * saved as text and rebuilt; viewAbilityTrackType is not part of that JSON and reads back false.
 * isExpired and isValid let callers drop stale or malformed records.
 */
package com.sina.weibo.ad;

import android.webkit.URLUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class TrackRecord implements Serializable {

    public static final long serialVersionUID = -719096181930958191L;
    public static final String SP_KEY = "sp_key";           // SharedPreferences的Key
    public static final String URL = "url";                 // 上报url
    public static final String O_URL = "o_url";             // 原始URL
    public static final String EXPIRED_TIME = "expired_time";  // 过期时间
    public static final String FAILED_COUNT = "failed_count";  // 上报失败次数
    public static final String DEDUPLICATE_ID = "deduplicate_id"; // 去重id
    public static final String REQUEST_METHOD = "request_method"; // 请求方式
    public static final String REQUEST_BODY = "request_body"; // 请求Body

    public String spKey;
    public String trackUrl;
    public String oriUrl;
    public long expiredTime;
    public int failedCount;
    public String deduplicateId;
    public String requestMethod;
    public String requestBody;

    public boolean viewAbilityTrackType;

    public TrackRecord() {

    }

    public boolean isViewAbilityTrackType() {
        return viewAbilityTrackType;
    }

    public void setViewAbilityTrackType(boolean viewAbilityTrackType) {
        this.viewAbilityTrackType = viewAbilityTrackType;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setExpiredTime(long expireTime) {
        this.expiredTime = expireTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setOriUrl(String oriUrl) {
        this.oriUrl = oriUrl;
    }

    public String getOriUrl() {
        return oriUrl;
    }

    public void setSpKey(String spKey) {
        this.spKey = spKey;
    }

    public String getSpKey() {
        return spKey;
    }

    public void setTrackUrl(String url) {
        this.trackUrl = url;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public void setDeduplicateId(String deduplicateId) {
        this.deduplicateId = deduplicateId;
    }

    public String getDeduplicateId() {
        return deduplicateId;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * Null string fields are left out, since JSONObject.put with a null value removes the key, and
     * the JSON constructor then reads them back as empty strings rather than null. Returns an
     * empty string if building fails.
     */
    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(SP_KEY, spKey);
            jsonObject.put(URL, trackUrl);
            jsonObject.put(O_URL, oriUrl);
            jsonObject.put(EXPIRED_TIME, expiredTime);
            jsonObject.put(FAILED_COUNT, failedCount);
            jsonObject.put(DEDUPLICATE_ID, deduplicateId);
            jsonObject.put(REQUEST_METHOD, requestMethod);
            jsonObject.put(REQUEST_BODY, requestBody);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Missing keys become empty strings or 0 through the opt getters; a null jsonObject leaves
     * every field at its default, with null strings.
     */
    public TrackRecord(JSONObject jsonObject) {
        if (jsonObject != null) {
            spKey = jsonObject.optString(SP_KEY);
            trackUrl = jsonObject.optString(URL);
            oriUrl = jsonObject.optString(O_URL);
            expiredTime = jsonObject.optLong(EXPIRED_TIME);
            failedCount = jsonObject.optInt(FAILED_COUNT);
            deduplicateId = jsonObject.optString(DEDUPLICATE_ID);
            requestMethod = jsonObject.optString(REQUEST_METHOD);
            requestBody = jsonObject.optString(REQUEST_BODY);
        }
    }


    /**
     * Compares epoch milliseconds and needs the current time strictly past expiredTime; a record
     * with expiredTime 0, as after a missing key, counts as expired.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() > expiredTime;
    }

    /**
     * Both urls must be http or https network urls; an empty oriUrl, as after parsing a record
     * without o_url, makes the record invalid.
     */
    public boolean isValid() {
        return URLUtil.isNetworkUrl(trackUrl) && URLUtil.isNetworkUrl(oriUrl);
    }
}
