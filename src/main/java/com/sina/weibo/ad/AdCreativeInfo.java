/*
 * Holds one ad plan parsed from server JSON. The JSON constructor fills the plan fields, keeps the
 * raw text in returnServerData, and builds an AdCreative for each object in the creatives array,
 * passing each the same reference time. The position list stays as JSON array text. getSlotId
 * picks the position the plan was loaded for or else the first one listed, and isValid needs an ad
 * id, a position and at least one creative. The accessor pairs with differing names read and write
 * the same fields. todayPv and totalPv are not read from the JSON and come only through their
 * setters.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An ad plan of the new creative format: the positions it runs on, its time window and display
 * caps, and its creatives. The server JSON uses the plan_cache column names ("adid", "posids" as
 * an array, "p_start_ts"/"p_end_ts" in seconds, ...) with the creatives under "creatives".
 */
public class AdCreativeInfo {

    public String adid;
    /**
     * JSON array text of position ids, e.g. ["p1","p2"], which getSlotId parses on each call.
     */
    public String posids;
    /**
     * The position this plan was looked up for; when not empty it wins over posids in getSlotId.
     */
    public String posid;
    public long startTs;
    public long endTs;
    public int totalDisplayCnt;
    public int dailyDisplayCnt;
    /**
     * These defaults also apply when the JSON lacks the key: display duration 3, sort number 1.
     */
    public int displayDuration = 3;
    public int sortNum = 1;
    public String monitorUrl;
    public String adWordId;
    public String returnServerData;
    public String extra;
    public int todayPv;
    public int totalPv;
    /**
     * Starts as an empty list; the JSON constructor only adds to it, so it is never null after
     * construction.
     */
    public List<AdCreative> creatives = new ArrayList<AdCreative>();

    public AdCreativeInfo() {
    }

    /**
     * now, when positive, replaces the device clock in the creatives' time checks.
     */
    public AdCreativeInfo(JSONObject json, long now) {
        // 0 or a negative value falls back to the device clock. The one value is handed to every
        // creative, so they all share a reference time.
        long nowTs = now > 0 ? now : System.currentTimeMillis();
        returnServerData = json.toString();
        adid = json.optString("adid");
        JSONArray posArray = json.optJSONArray("posids");
        // An array is stored as its text. A plain string value is kept as it is, and a missing key
        // gives an empty string.
        posids = posArray != null ? posArray.toString() : json.optString("posids");
        // Seconds become milliseconds, e.g. 1500000000 becomes 1500000000000; a missing key gives
        // 0.
        startTs = json.optLong("p_start_ts") * 1000;
        endTs = json.optLong("p_end_ts") * 1000;
        totalDisplayCnt = json.optInt("total_display_cnt");
        dailyDisplayCnt = json.optInt("daily_display_cnt");
        displayDuration = json.optInt("display_duration", 3);
        sortNum = json.optInt("sort_num", 1);
        monitorUrl = json.optString("monitor_url");
        adWordId = json.optString("adwordid");
        JSONObject extraJson = json.optJSONObject("p_extra");
        // Stays null when p_extra is absent or is not a JSON object.
        extra = extraJson != null ? extraJson.toString() : null;
        JSONArray array = json.optJSONArray("creatives");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries of creatives that are not objects are skipped.
                if (item != null) {
                    creatives.add(new AdCreative(item, nowTs));
                }
            }
        }
    }

    public boolean isValid() {
        // getSlotId returns "" when it finds no position, which fails this check.
        return !TextUtils.isEmpty(adid) && !TextUtils.isEmpty(getSlotId()) && !creatives.isEmpty();
    }

    /**
     * The positions as their JSON array text.
     */
    public String getIdsJson() {
        return posids;
    }

    /**
     * The position the plan was loaded for, else the first of its positions.
     */
    public String getSlotId() {
        if (!TextUtils.isEmpty(posid)) {
            return posid;
        }
        if (TextUtils.isEmpty(posids)) {
            return "";
        }
        try {
            JSONArray array = new JSONArray(posids);
            // An empty array gives "". Text that is not a JSON array is returned whole as a single
            // id.
            return array.length() > 0 ? array.optString(0) : "";
        } catch (Exception e) {
            return posids;
        }
    }

    public List<AdCreative> getCreatives() {
        return creatives;
    }

    public int getOkCount() {
        int count = 0;
        long now = System.currentTimeMillis();
        for (AdCreative creative : creatives) {
            // Counts creatives live at this moment by the device clock, with both bounds
            // exclusive. It does not use the time given to the constructor.
            if (creative != null && creative.getStartTime() < now && creative.getEndTime() > now) {
                count++;
            }
        }
        return count;
    }

    public int getTotalCount() {
        // Returns totalPv, the display count set from outside, not the number of creatives.
        return totalPv;
    }

    public String posId() {
        return getSlotId();
    }

    public String getPosId() {
        return getSlotId();
    }

    public void setPosid(String posid) {
        this.posid = posid;
    }

    public String getPosids() {
        return posids;
    }

    public void setPosids(String posids) {
        this.posids = posids;
    }

    public String adId() {
        return adid;
    }

    public String getAdId() {
        return adid;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String adWordId() {
        return adWordId;
    }

    public long beginTime() {
        return startTs;
    }

    public long getStartTs() {
        return startTs;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    public long endTime() {
        return endTs;
    }

    public long getEndTs() {
        return endTs;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

    public int displayTime() {
        return displayDuration;
    }

    public int getDisplayDuration() {
        return displayDuration;
    }

    public void setDisplayDuration(int displayDuration) {
        this.displayDuration = displayDuration;
    }

    public int displayNum() {
        return totalDisplayCnt;
    }

    public int getTotalDisplayCnt() {
        return totalDisplayCnt;
    }

    public void setTotalDisplayCnt(int totalDisplayCnt) {
        this.totalDisplayCnt = totalDisplayCnt;
    }

    public int dayDisplayNum() {
        return dailyDisplayCnt;
    }

    public int getDailyDisplayCnt() {
        return dailyDisplayCnt;
    }

    public void setDailyDisplayCnt(int dailyDisplayCnt) {
        this.dailyDisplayCnt = dailyDisplayCnt;
    }

    public int sortNum() {
        return sortNum;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String monitorUrl() {
        return monitorUrl;
    }

    public String getMonitorUrl() {
        return monitorUrl;
    }

    public void setMonitorUrl(String monitorUrl) {
        this.monitorUrl = monitorUrl;
    }

    public String getReturnServerData() {
        return returnServerData;
    }

    public void setReturnServerData(String returnServerData) {
        this.returnServerData = returnServerData;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int todayDisplayPv() {
        return todayPv;
    }

    public int getTodayPv() {
        return todayPv;
    }

    public void setTodayPv(int todayPv) {
        this.todayPv = todayPv;
    }

    public int getDailyCount() {
        return todayPv;
    }

    public int totalDisplayPv() {
        return totalPv;
    }

    public int getTotalPv() {
        return totalPv;
    }

    public void setTotalPv(int totalPv) {
        this.totalPv = totalPv;
    }
}
