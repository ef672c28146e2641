/*
 * Holds the client configuration returned by device registration and exposes it through static
 * getters that read the instance stored by VideoPlayCapability. parse builds an instance from the
 * client_confs JSON and keeps the raw object alongside typed fields: timeouts, quality rules, log
 * sampling and stash limits, and a uiCode-to-cache-type lookup. Every getter tolerates a missing
 * config. Numeric getters fall back to a fixed default or zero, and lookups return null, so
 * callers can use them before registration finishes.
 */
package com.sina.weibo.player.register;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.player.model.LogConfig;
import com.sina.weibo.player.model.QualityConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisteredConfig {

    private long batchGetErrorCacheTime;
    private long httpTimeout;
    private QualityConfig globalQualityConfigs;
    private LogConfig defaultLogSamplingConfig;
    private int logMaxReportCount;
    /**
     * Public, but this code reads these two fields through the static getters. Both are zero when
     * log_config or its keys are absent.
     */
    public int stashedLogMaxCount;
    public long stashedLogExpire;
    private JSONObject configJson;
    private Map<String, String> uiCodeCacheTypeMap;

    /**
     * Zero or negative values fall back to 60 * 1000 = 60000, including a missing key, which
     * optLong reads as 0.
     */
    public static long getBatchGetErrorCacheTime() {
        RegisteredConfig config = VideoPlayCapability.getRegisteredConfig();
        return config != null && config.batchGetErrorCacheTime > 0 ? config.batchGetErrorCacheTime
                : 60 * 1000;
    }

    public static LogConfig getDefaultLogSamplingConfig() {
        RegisteredConfig config = VideoPlayCapability.getRegisteredConfig();
        return config != null ? config.defaultLogSamplingConfig : null;
    }

    public static long getHttpTimeout() {
        RegisteredConfig config = VideoPlayCapability.getRegisteredConfig();
        // Same rule as the batch cache time, with 3000 as the fallback when the value is not
        // positive.
        return config != null && config.httpTimeout > 0 ? config.httpTimeout : 3000;
    }

    /**
     * Zero when no config is stored or when max_report_count was absent from log_config.
     */
    public static int getLogMaxUploadCount() {
        RegisteredConfig config = VideoPlayCapability.getRegisteredConfig();
        return config != null ? config.logMaxReportCount : 0;
    }

    public static QualityConfig.Item getQualityConfig(String sceneCode, String businessCode) {
        // Passes "default" as the fallback business code to QualityConfig.retrieve.
        return getQualityConfig(sceneCode, businessCode, "default");
    }

    public static QualityConfig.Item getQualityConfig(String sceneCode, String businessCode, String defaultBusinessCode) {
        RegisteredConfig config = VideoPlayCapability.getRegisteredConfig();
        QualityConfig qualityConfig = config != null ? config.globalQualityConfigs : null;
        // Null when there is no config or when the response had no scene_quality_configs array.
        return qualityConfig != null ? qualityConfig.retrieve(sceneCode, businessCode, defaultBusinessCode) : null;
    }

    public static long getStashedLogExpire() {
        RegisteredConfig config = VideoPlayCapability.getRegisteredConfig();
        return config != null ? config.stashedLogExpire : 0;
    }

    public static int getStashedLogMaxCount() {
        RegisteredConfig config = VideoPlayCapability.getRegisteredConfig();
        return config != null ? config.stashedLogMaxCount : 0;
    }

    /**
     * Returns null for an empty uiCode, before registration, or when no mapping names that uiCode.
     */
    public static String getUiCodeCacheType(String uiCode) {
        if (TextUtils.isEmpty(uiCode)) {
            return null;
        }
        RegisteredConfig config = VideoPlayCapability.getRegisteredConfig();
        Map<String, String> uiCodeCacheTypeMap = config != null ? config.uiCodeCacheTypeMap : null;
        if (uiCodeCacheTypeMap != null) {
            return uiCodeCacheTypeMap.get(uiCode);
        }
        return null;
    }

    @NonNull
    static RegisteredConfig parse(@NonNull JSONObject allInfo) {
        RegisteredConfig self = new RegisteredConfig();
        self.configJson = allInfo;

        self.httpTimeout = allInfo.optLong("client_http_timeout");
        self.batchGetErrorCacheTime = allInfo.optLong("batch_get_error_cache_time");

        // Each mapping entry assigns its client_cache_type to every non-empty uicode it lists. A
        // uicode listed under several types keeps the last one. For example, type "a" with
        // ["x","y"] followed by type "b" with ["x"] gives x to b and y to a. Entries with an empty
        // type are skipped entirely.
        JSONArray cacheTypeMapping = allInfo.optJSONArray("client_cache_type_mapping");
        if (cacheTypeMapping != null) {
            for (int i = 0; i < cacheTypeMapping.length(); i++) {
                JSONObject mapping = cacheTypeMapping.optJSONObject(i);
                if (mapping != null) {
                    String type = mapping.optString("client_cache_type");
                    if (!TextUtils.isEmpty(type)) {
                        JSONArray uicodes = mapping.optJSONArray("uicodes");
                        if (uicodes != null) {
                            for (int j = 0; j < uicodes.length(); j++) {
                                String uicode = uicodes.optString(j);
                                if (!TextUtils.isEmpty(uicode)) {
                                    Map<String, String> uiCodeCacheTypeMap = self.uiCodeCacheTypeMap;
                                    // The map is created on the first valid pair, so it stays null
                                    // when the response has none.
                                    if (uiCodeCacheTypeMap == null) {
                                        self.uiCodeCacheTypeMap = new LinkedHashMap<>();
                                    }
                                    self.uiCodeCacheTypeMap.put(uicode, type);
                                }
                            }
                        }
                    }
                }
            }
        }

        JSONArray qualityConfigs = allInfo.optJSONArray("scene_quality_configs");
        if (qualityConfigs != null) {
            self.globalQualityConfigs = new QualityConfig(qualityConfigs);
        }

        JSONObject medialogConfig = allInfo.optJSONObject("log_config");
        if (medialogConfig != null) {
            // Read as given here. VideoPlayCapability passes them to MediaLog only when both are
            // positive.
            self.stashedLogExpire = medialogConfig.optLong("expire");
            self.stashedLogMaxCount = medialogConfig.optInt("max_stash_count");
            JSONArray defaultStrategy = medialogConfig.optJSONArray("default_strategy");
            if (defaultStrategy != null) {
                self.defaultLogSamplingConfig = new LogConfig(defaultStrategy);
            }
            self.logMaxReportCount = medialogConfig.optInt("max_report_count");
        }

        return self;
    }

    /**
     * Returns the raw client_confs object given to parse, including keys this class does not read.
     */
    public JSONObject getAllConfig() {
        return configJson;
    }
}
