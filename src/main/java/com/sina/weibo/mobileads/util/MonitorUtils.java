/*
 * Turns JSON monitor data into MonitorInfo objects. getMonitorInfos walks an array of objects, and
 * parseFromJson reads five string fields from each. initVideoMonitor adds the third_party_play
 * entries as time-to-url maps plus a set of play times. Missing string fields come back from
 * optString as empty strings. Parse errors are caught inside, so callers get null, a partial list
 * or a partly filled object instead of an exception.
 */
package com.sina.weibo.mobileads.util;

import android.text.TextUtils;

import com.sina.weibo.mobileads.model.MonitorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorUtils {
    public static final String KEY_MONITOR_URL = "monitor_url";

    public static final String THIRD_PART_SHOW = "third_party_show";
    public static final String THIRD_PART_CLICK = "third_party_click";
    public static final String THIRD_PART_DISPLAY = "exp_display";
    public static final String THIRD_PART_VIDEO = "exp_video";

    //wb真实曝光
    public static final String WB_REAL_EXPO ="wb_real_expo";

    public static final String THIRD_PART_PLAY = "third_party_play";

    /**
     * format json string monitor url to MonitorInfos
     *
     * @param jsonStr json String
     * @return the list of monitorInfo
     */
    public static List<MonitorInfo> getMonitorInfos(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        List<MonitorInfo> monitorInfoList = null;
        try {
            // The list exists before parsing starts, so malformed JSON returns an empty list
            // rather than null. A failure midway returns the entries read so far.
            monitorInfoList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object object = jsonArray.get(i);
                    if (object != null) {
                        // An element that is not a JSON object makes this cast throw. The catch
                        // below then ends the loop but keeps the earlier entries.
                        MonitorInfo monitorInfo = MonitorUtils.parseFromJson((JSONObject) jsonArray.get(i));
                        monitorInfoList.add(monitorInfo);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return monitorInfoList;
    }

    public static void initVideoMonitor(JSONObject jsonObj, MonitorInfo monitorInfo) throws JSONException {
        JSONArray monitorArray = jsonObj.optJSONArray(THIRD_PART_PLAY);
        if (monitorArray != null && monitorArray.length() > 0) {
            List<Map<Integer, String>> monitorsList = new ArrayList<>();
            Set<Integer> playTimeSet = new HashSet<>();
            JSONObject videoJSON;
            String url;
            for (int i = 0; i < monitorArray.length(); i++) {
                // getJSONObject throws for a non-object element. Since the setters run only after
                // the loop, one bad element leaves monitorInfo with no video data at all.
                videoJSON = monitorArray.getJSONObject(i);
                if(videoJSON == null) {
                    continue;
                }
                Map<Integer, String> map = new HashMap<>();
                // optInt yields 0 when time is missing or not numeric, so such an entry is kept
                // with time 0 and also counts as a play time.
                int time = videoJSON.optInt("time");
                url = videoJSON.optString("url");
                map.put(time, url);
                monitorsList.add(map);
                // Negative times stay in the list but not in the set. For example,
                // [{"time":3,"url":"a"},{"time":-1,"url":"b"}] gives maps {3=a} and {-1=b} and
                // play times {3}.
                if(time >= 0) {
                    playTimeSet.add(time);
                }
            }
            // Setters run only for non-empty results, so otherwise the MonitorInfo keeps whatever
            // values it had before.
            if(monitorsList.size() > 0) {
                monitorInfo.setVideoMonitorsList(monitorsList);
            }
            if(playTimeSet.size() > 0) {
                monitorInfo.setVideoPlayTimeSet(playTimeSet);
            }
        }
    }

    public static MonitorInfo parseFromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        MonitorInfo monitorInfo = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            monitorInfo = new MonitorInfo(json.optString(THIRD_PART_SHOW), json.optString(THIRD_PART_CLICK),
                    json.optString(THIRD_PART_DISPLAY), json.optString(THIRD_PART_VIDEO), json.optString(WB_REAL_EXPO));
            // If initVideoMonitor fails, monitorInfo is still returned, because it was assigned
            // before that call; it just lacks video data.
            initVideoMonitor(json, monitorInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monitorInfo;
    }

    public static MonitorInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        MonitorInfo monitorInfo = null;
        try {
            monitorInfo = new MonitorInfo(json.optString(THIRD_PART_SHOW), json.optString(THIRD_PART_CLICK),
                    json.optString(THIRD_PART_DISPLAY), json.optString(THIRD_PART_VIDEO), json.optString(WB_REAL_EXPO));
            initVideoMonitor(json, monitorInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monitorInfo;
    }
}
