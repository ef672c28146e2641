/*
 * Holds one ad display rule parsed from a JSON object, either a scheduled strategy or a real-time
 * stop, and answers questions about it. The constructor reads the JSON fields and converts second
 * timestamps to milliseconds. Setters allow later overrides. The is-checks compare the type
 * strings with the constants above, and isExpired tests the current clock against the time window.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class AdStrategy {
    public final static String STRATEGY = "strategy";
    public final static String REALTIME_STOP = "realtime_stop";
    public final static String DEFAULT = "default";
    public final static String SHOW = "show";
    public final static String FORBID = "forbid";
    public final static String DELETE = "delete";
    public String adId;
    public String strategyType;
    public String type;//show/forbid/delete
    public int code;
    public long endTime;// ms
    public long beginTime;// ms
    public String clickPlan;
    public String landingUrl;

    /**
     * isStrategy picks which of the two strategy-type constants is stored. Missing JSON keys fall
     * back to the org.json defaults of an empty string or 0.
     */
    public AdStrategy(@NonNull JSONObject data, boolean isStrategy) {
        strategyType = isStrategy ? STRATEGY : REALTIME_STOP;
        type = data.optString("type");
        // The JSON holds seconds, so begin_time 1700 becomes 1700000 ms, which can then be
        // compared with System.currentTimeMillis().
        beginTime = data.optLong("begin_time") * 1000;
        endTime = data.optLong("end_time") * 1000;
        code = data.optInt("code");
        adId = data.optString("adid");
        // landingUrl is not read from the JSON and stays null until setLandingUrl is called.
        clickPlan = data.optString("click_plan");
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getClickPlan() {
        return clickPlan;
    }

    public int getCode() {
        return code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // A begin time of 0 never blocks, because now is never negative, and an end time of 0
        // means no upper bound. With begin 1000 and end 0, the rule is expired only while now is
        // below 1000.
        return now < beginTime || (endTime > 0 && now > endTime);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getAdId() {
        return adId;
    }

    public void setClickPlan(String clickPlan) {
        this.clickPlan = clickPlan;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getStrategyType() {
        return strategyType;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getType() {
        return type;
    }

    /**
     * True only when both bounds were provided, whereas isExpired on its own treats a zero end as
     * open-ended.
     */
    public boolean hasTimeRange() {
        return beginTime > 0 && endTime > 0;
    }

    public boolean isDelete() {
        // TextUtils.equals accepts a null type and then returns false.
        return TextUtils.equals(DELETE, type);
    }

    public boolean isForbid() {
        return TextUtils.equals(FORBID, type);
    }

    public boolean isStrategy() {
        return TextUtils.equals(STRATEGY, strategyType);
    }

    public boolean isShow() {
        return TextUtils.equals(SHOW, type);
    }
}
