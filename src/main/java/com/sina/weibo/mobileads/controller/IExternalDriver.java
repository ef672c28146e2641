/*
 * Declares the host-side callbacks that WBAdSdk forwards to once a driver is installed through
 * init. WBAdSdk checks only that the driver itself is non-null, so whatever an implementation
 * returns, null included, reaches WBAdSdk's callers unchanged. getAdPreloadTimeLogHelper is the
 * exception: WBAdSdk checks its result for null.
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

public interface IExternalDriver {
    String getUid();
    String getWbUA();
    String getWbFrom();
    String getWifiSSID(Context context);
    String getULSid();
    String getULHid();
    String getAndroidId(Context context);
    String getRealtimePosid();
    AdRequest getAdRequest();
    String getLaunchid();
    void startRealtimeFuzzyLocation();
    JSONObject getPreloadParams();
    HttpURLConnection getUrlConnectionForL(URL url);
    Typeface getTypeface(String fontFamily);
    SharedPreferences getMultiProcessSP(Context context, String activityName);
    int getSupportHdrModes();
    boolean isSpecialWM(String wm);
    AbProxy getAbProxy();
    boolean copyZoomAdCache2Video(AdInfo adInfo, String destVideoPath);
    boolean copyZoomAdCache2Video(AdInfo adInfo);
    boolean copyZoomAdCache2Video(AdCreative adCreative);
    String copyZoomAdDashCache2Video(AdCreative adCreative);
    /**
     * May return null; WBAdSdk then skips recording the preload stage.
     */
    AdPreloadTimeLogHelper getAdPreloadTimeLogHelper();
}
