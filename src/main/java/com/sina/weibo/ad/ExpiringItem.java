/*
 * An id plus a start time in milliseconds and a lifetime in seconds, serializable and convertible
 * to and from JSON under the three keys below. isValid requires a non-empty id and positive times.
 * isExpired compares the current time with start plus lifetime. copyFrom takes only the timing
 * fields and keeps its own id.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ExpiringItem implements Serializable {

    public static final String UNIQUE_ID_KEY = "unique_id";

    public static final String START_TIME_KEY = "start_time";

    public static final String EXPIRED_TIME_KEY = "expired_time";


    public static final long serialVersionUID = 1707440574767618133L;
    public String id;

    public long startTime; // 开始时间,单位毫秒

    public int expiredTime;  // 过期时间, 单位秒

    public ExpiringItem(JSONObject jo) {
        // Missing keys fall back to opt defaults (empty id, start 0, lifetime 0), which isValid
        // rejects. A null object leaves id null and both times 0.
        if (jo != null) {
            id = jo.optString(UNIQUE_ID_KEY);
            startTime = jo.optLong(START_TIME_KEY);
            expiredTime = jo.optInt(EXPIRED_TIME_KEY);
        }
    }

    public ExpiringItem(String id, long startTime, int expiredTime) {
        this.id = id;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    public void copyFrom(ExpiringItem item) {
        // The id is not copied, so the item keeps its identity; a null argument changes nothing.
        if (item != null) {
            this.startTime = item.startTime;
            this.expiredTime = item.expiredTime;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(id) && startTime > 0 && expiredTime > 0;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // Multiplying by 1000L makes the product long, so large lifetimes cannot overflow int.
        // Example: start 1,000,000 ms with expiredTime 60 expires once now exceeds 1,060,000;
        // exactly equal is not yet expired.
        return now > (startTime + expiredTime * 1000L);
    }

    public String toJson() {
        try {
            JSONObject jo = new JSONObject();
            jo.put(UNIQUE_ID_KEY, id);
            jo.put(START_TIME_KEY, startTime);
            jo.put(EXPIRED_TIME_KEY, expiredTime);
            return jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On a JSON error the result is an empty string, not null.
            return "";
        }
    }
}
