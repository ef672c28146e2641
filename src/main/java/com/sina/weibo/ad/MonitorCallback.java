package com.sina.weibo.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * One monitor send: the URL, its track kind ("normal", the viewability codes vx0/vx1/vx4, or the
 * video points "mid"/"end") and the parameters it carries.
 */
public class MonitorCallback {

    public String url;
    public String trackType;
    public String extra;
    public String extraParam;
    public String source;
    public String sourceTag;
    public Map<String, String> params = new HashMap<String, String>();
    public Map<String, String> extras;
    public AdViewabilityTracker viewTracker;

    public MonitorCallback(String url) {
        this(url, "normal", null);
    }

    public MonitorCallback(String url, String trackType, String extra) {
        this.url = url;
        this.trackType = trackType;
        this.extra = extra;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The parameters sent with the track, track_type among them.
     */
    public Map<String, String> getTrackType() {
        return params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params != null ? params : new HashMap<String, String>();
    }

    public String getVendorCode() {
        return trackType;
    }

    /**
     * Viewability tracks are switched on per tracking host.
     */
    public String getConfigKey() {
        return TrackingCompanyConfig.hostOf(url);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
        if (extras != null) {
            params.putAll(extras);
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setViewTracker(AdViewabilityTracker viewTracker) {
        this.viewTracker = viewTracker;
    }
}
