/*
 * Gives a no-op IExternalDriver in which every method returns the same fallback that WBAdSdk uses
 * when no driver is set: null, an empty string, 0 or false. A host can subclass it and override
 * only the callbacks it supports. The SDK then behaves for the remaining callbacks as if no driver
 * were installed.
 */
package com.sina.weibo.mobileads.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.sina.weibo.ad.AbProxy;
import com.sina.weibo.ad.AdCreative;
import com.sina.weibo.ad.AdPreloadTimeLogHelper;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.model.AdRequest;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ExternalDriverAdapter implements IExternalDriver {

    @Override
    public String getUid() {
        return null;
    }

    @Override
    public String getWbUA() {
        // An empty string rather than null, matching WBAdSdk's fallback for the UA and, below, for
        // the from value.
        return "";
    }

    @Override
    public String getWbFrom() {
        return "";
    }

    @Override
    public String getWifiSSID(Context context) {
        return null;
    }

    @Override
    public String getULSid() {
        return null;
    }

    @Override
    public String getULHid() {
        return null;
    }

    @Override
    public String getAndroidId(Context context) {
        return null;
    }

    @Override
    public String getRealtimePosid() {
        return null;
    }

    /**
     * Does nothing, so no location request is started.
     */
    @Override
    public void startRealtimeFuzzyLocation() {

    }

    @Override
    public AdRequest getAdRequest() {
        return null;
    }

    @Override
    public String getLaunchid() {
        return null;
    }

    @Override
    public JSONObject getPreloadParams() {
        return null;
    }

    @Override
    public HttpURLConnection getUrlConnectionForL(URL url) {
        // A null connection is returned unchanged to WBAdSdk callers, which must handle it
        // themselves.
        return null;
    }

    @Override
    public Typeface getTypeface(String fontFamily) {
        return null;
    }

    @Override
    public SharedPreferences getMultiProcessSP(Context context, String activityName) {
        return null;
    }

    @Override
    public int getSupportHdrModes() {
        // 0 matches WBAdSdk's no-driver fallback for HDR modes.
        return 0;
    }

    @Override
    public boolean isSpecialWM(String wm) {
        return false;
    }

    @Override
    public AbProxy getAbProxy() {
        return null;
    }

    @Override
    public boolean copyZoomAdCache2Video(AdInfo adInfo, String destVideoPath) {
        return false;
    }

    @Override
    public boolean copyZoomAdCache2Video(AdInfo adInfo) {
        return false;
    }

    @Override
    public boolean copyZoomAdCache2Video(AdCreative adCreative) {
        return false;
    }

    /**
     * An empty string, matching WBAdSdk's fallback for the dash cache copy.
     */
    @Override
    public String copyZoomAdDashCache2Video(AdCreative adCreative) {
        return "";
    }

    @Override
    public AdPreloadTimeLogHelper getAdPreloadTimeLogHelper() {
        // Null makes WBAdSdk.recordPreloadTimeLog skip recording entirely.
        return null;
    }
}
