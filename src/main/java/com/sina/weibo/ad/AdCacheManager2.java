package com.sina.weibo.ad;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-company settings of the viewability config ("mzConfigFile"), looked up by tracking host:
 * {"companies":[{"domain":..., "name":..., "visible_seconds":..., "area_percent":...,
 * "video_duration":..., "viewability":true}]}.
 */
public class AdCacheManager2 {

    public static volatile AdCacheManager2 instance;

    public Context context;
    public Map<String, AdRecord> records = new HashMap<String, AdRecord>();

    public static class AdRecord {
        public String domain;
        public String source;
        public int visibleSeconds;
        public int areaPercent;
        public int videoDuration;
        public boolean viewability;
    }

    public AdCacheManager2(Context context) {
        this.context = context.getApplicationContext();
        update();
    }

    public static AdCacheManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (AdCacheManager2.class) {
                if (instance == null) {
                    instance = new AdCacheManager2(context);
                }
            }
        }
        return instance;
    }

    public static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host != null ? host : "";
    }

    /**
     * Re-reads the stored config.
     */
    public synchronized void update() {
        Map<String, AdRecord> map = new HashMap<String, AdRecord>();
        JSONObject config = AdConfigManager.getConfig(context);
        JSONArray companies = config.optJSONArray("companies");
        if (companies != null) {
            for (int i = 0; i < companies.length(); i++) {
                JSONObject company = companies.optJSONObject(i);
                if (company == null) {
                    continue;
                }
                AdRecord record = new AdRecord();
                record.domain = company.optString("domain");
                record.source = company.optString("name");
                record.visibleSeconds = company.optInt("visible_seconds");
                record.areaPercent = company.optInt("area_percent");
                record.videoDuration = company.optInt("video_duration");
                record.viewability = company.optBoolean("viewability", true);
                map.put(record.domain, record);
            }
        }
        records = map;
    }

    public synchronized AdRecord findRecord(String url) {
        String host = hostOf(url);
        for (AdRecord record : records.values()) {
            if (!TextUtils.isEmpty(record.domain) && host.endsWith(record.domain)) {
                return record;
            }
        }
        return null;
    }

    public AdRecord findRecord(URL url) {
        return url != null ? findRecord(url.toString()) : null;
    }

    public int getVisibleSeconds(String url) {
        AdRecord record = findRecord(url);
        return record != null ? record.visibleSeconds : 0;
    }

    public int getAreaPercent(String url) {
        AdRecord record = findRecord(url);
        return record != null ? record.areaPercent : 0;
    }

    public int getVideoDuration(String url) {
        AdRecord record = findRecord(url);
        return record != null ? record.videoDuration : 0;
    }
}
