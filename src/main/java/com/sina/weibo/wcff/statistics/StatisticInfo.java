/*
 * Serializable pair of string maps for page statistics: info holds ordinary fields and extras
 * holds the fields of a nested "ext" object. Both maps are created in the constructor and never
 * replaced, and the getters return them directly, so callers can change them.
 */
package com.sina.weibo.wcff.statistics;

import android.text.TextUtils;

import com.sina.weibo.wcff.utils.CollectionHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisticInfo implements Serializable {
    private final Map<String, String> info;
    private final Map<String, String> extras;

    public StatisticInfo() {
        info = new HashMap<>();
        extras = new HashMap<>();
    }

    public String getInfo(String key) {
        return !TextUtils.isEmpty(key) && info != null ? info.get(key) : null;
    }

    public void init(JSONObject infoJSONObject) {
        Map<String, String> jsonToMap = CollectionHelper.jsonToMap(infoJSONObject);
        // Dropping ext keeps the nested object out of info; {uicode:a, ext:{k:v}} yields info
        // {uicode=a} and extras {k=v}.
        jsonToMap.remove("ext");
        putAll(jsonToMap);

        JSONObject jsonObject = infoJSONObject.optJSONObject("ext");
        if (jsonObject != null) {
            putExtras(CollectionHelper.jsonToMap(jsonObject));
        }
    }

    /**
     * Entries from the argument overwrite equal keys here, and keys present only here stay.
     */
    public void merge(StatisticInfo info) {
        if (info == null) {
            return;
        }

        this.info.putAll(info.getInfo());
        this.extras.putAll(info.getExtras());
    }

    public void putInfo(Map<String, String> infoMap) {
        this.info.putAll(infoMap);
    }

    public Map<String, String> getInfo() {
        return info;
    }

    public void putInfo(String key, String value) {
        if (!TextUtils.isEmpty(key) && info != null) {
            info.put(key, value);
        }
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void putAll(Map<String, String> infoMap) {
        info.putAll(infoMap);
    }

    public void putExtras(Map<String, String> extrasMap) {
        this.extras.putAll(extrasMap);
    }

}
