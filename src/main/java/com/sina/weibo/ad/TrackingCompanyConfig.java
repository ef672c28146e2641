/*
 * Parses the company list from the config that AdConfigManager returns into records keyed by
 * domain. A URL is looked up by matching its host against each record's domain as a suffix. The
 * singleton is created lazily, loads once when built, and loads again on each update call. The
 * getters return 0 for a URL that no record matches.
 */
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
public class TrackingCompanyConfig {

    /**
     * Volatile for the double-checked getInstance. Only the first caller's context is used.
     */
    public static volatile TrackingCompanyConfig instance;

    public Context context;
    /**
     * update builds a new map and swaps it in whole, rather than editing this one.
     */
    public Map<String, CompanyRecord> records = new HashMap<String, CompanyRecord>();

    public static class CompanyRecord {
        public String domain;
        /**
         * Filled from the company's "name" field.
         */
        public String source;
        public int visibleSeconds;
        public int areaPercent;
        public int videoDuration;
        public boolean viewability;
    }

    public TrackingCompanyConfig(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        update();
    }

    public static TrackingCompanyConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (TrackingCompanyConfig.class) {
                if (instance == null) {
                    instance = new TrackingCompanyConfig(context);
                }
            }
        }
        return instance;
    }

    public static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // A URL without a host, such as a relative one, gives "", which no non-empty domain
        // matches.
        String host = Uri.parse(url).getHost();
        return host != null ? host : "";
    }

    /**
     * Re-reads the stored config.
     */
    public synchronized void update() {
        Map<String, CompanyRecord> map = new HashMap<String, CompanyRecord>();
        JSONObject config = AdConfigManager.getConfig(context);
        JSONArray companies = config.optJSONArray("companies");
        // A config without a "companies" array leaves the records empty.
        if (companies != null) {
            for (int i = 0; i < companies.length(); i++) {
                JSONObject company = companies.optJSONObject(i);
                if (company == null) {
                    continue;
                }
                CompanyRecord record = new CompanyRecord();
                // A missing domain becomes "", and findRecord skips such a record. When two
                // companies share a domain, the later one replaces the earlier.
                record.domain = company.optString("domain");
                record.source = company.optString("name");
                record.visibleSeconds = company.optInt("visible_seconds");
                record.areaPercent = company.optInt("area_percent");
                record.videoDuration = company.optInt("video_duration");
                // Viewability defaults to true when the key is absent.
                record.viewability = company.optBoolean("viewability", true);
                map.put(record.domain, record);
            }
        }
        records = map;
    }

    public synchronized CompanyRecord findRecord(String url) {
        String host = hostOf(url);
        for (CompanyRecord record : records.values()) {
            // Suffix match: host "v.a.com" matches domain "a.com". When several records match, the
            // map's iteration order picks one.
            if (!TextUtils.isEmpty(record.domain) && host.endsWith(record.domain)) {
                return record;
            }
        }
        return null;
    }

    public CompanyRecord findRecord(URL url) {
        // A null URL finds nothing.
        return url != null ? findRecord(url.toString()) : null;
    }

    public int getVisibleSeconds(String url) {
        CompanyRecord record = findRecord(url);
        return record != null ? record.visibleSeconds : 0;
    }

    public int getAreaPercent(String url) {
        CompanyRecord record = findRecord(url);
        return record != null ? record.areaPercent : 0;
    }

    public int getVideoDuration(String url) {
        CompanyRecord record = findRecord(url);
        return record != null ? record.videoDuration : 0;
    }
}
