/*
 * Holds the SDK's process-wide state, an application context and a host-supplied IExternalDriver,
 * both set by init, and exposes the driver's host-side queries as static methods. Each forwarding
 * method calls the driver only when mDriver is non-null. Otherwise it returns a fixed fallback
 * (null, an empty string, 0 or false) or does nothing. Calls made before init, or after init with
 * a null driver, therefore quietly get those fallbacks. The fields are public, static and
 * unsynchronised, so a later init simply overwrites what an earlier one stored.
 */
package com.sina.weibo.mobileads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.sina.weibo.ad.AbProxy;
import com.sina.weibo.ad.AdCreative;
import com.sina.weibo.ad.AdPreloadTimeLogHelper;
import com.sina.weibo.mobileads.controller.IExternalDriver;
import com.sina.weibo.mobileads.controller.WeiboAdTracking;
import com.sina.weibo.mobileads.load.FlashAdLoadManager;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.model.AdRequest;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WBAdSdk {
    public static final String TAG = "WBAdSdk";
    /**
     * Stores the application context rather than the caller's, so an Activity passed to init is
     * not kept alive here; it is null until init runs.
     */
    public static Context mContext;
    /**
     * Single host callback object that every forwarding method below checks for null before use.
     */
    public static IExternalDriver mDriver;

    public static Context getContext(){
        return mContext;
    }

    /**
     * The context must be non-null because getApplicationContext is called on it first. Calling
     * init again replaces both static fields.
     */
    public static void init(Context context, boolean debuggable,
            IExternalDriver iExternalDriver){
        mContext = context.getApplicationContext();
        mDriver = iExternalDriver;
        // AdUtil receives the context exactly as passed, not the application context stored in
        // mContext.
        AdUtil.initContext(context);
        LogUtils.setDebug(debuggable);
        // the monitor (exposure and click tracking) pipeline starts with the SDK: the app calls
        // nothing else, and WeiboAdTracking drops every tracking URL until it is initialised
        WeiboAdTracking.getInstance().init(mContext);
        // The FlashAdLoadManager instance is requested only for the side effect of creating it,
        // and only when the grey switch enables flash-ad preload. The returned value is discarded.
        if(AdGreyUtils.isFlashAdPreloadOptEnable()){
            FlashAdLoadManager.getInstance(context);
        }
    }

    public static String getUid(){
        if(mDriver != null){
            return mDriver.getUid();
        }
        // Without a driver the uid is null, whereas getWbUA and getWbFrom fall back to an empty
        // string.
        return null;
    }

    public static String getWbUA() {
        if(mDriver != null){
            return mDriver.getWbUA();
        }
        return "";
    }

    public static String getWbFrom(){
        if(mDriver != null){
            return mDriver.getWbFrom();
        }
        return "";
    }

    public static String getWifiSSID(Context context){
        if(mDriver != null){
            return mDriver.getWifiSSID(context);
        }

        return null;
    }

    public static String getULSid(){
        if(mDriver != null){
            return mDriver.getULSid();
        }
        return null;
    }

    public static String getULHid(){
        if(mDriver != null){
            return mDriver.getULHid();
        }
        return null;
    }

    public static String getAndroidId(Context context){
        if(mDriver != null){
            return mDriver.getAndroidId(context);
        }
        return null;
    }

    public static String getRealtimePosid(){
        if(mDriver != null){
            return mDriver.getRealtimePosid();
        }
        return null;
    }

    public static void startRealtimeFuzzyLocation(){
        if(mDriver != null){
            mDriver.startRealtimeFuzzyLocation();
        }
    }

    public static AdRequest getAdRequest(){
        if(mDriver != null){
            return mDriver.getAdRequest();
        }
        return null;
    }

    public static String getLaunchid(){
        if(mDriver != null){
            return mDriver.getLaunchid();
        }
        return null;
    }

    public static JSONObject getPreloadParams(){
        if(mDriver != null){
            return mDriver.getPreloadParams();
        }
        return null;
    }

    public static HttpURLConnection getUrlConnectionForL(URL url){
        if(mDriver != null){
            return mDriver.getUrlConnectionForL(url);
        }
        return null;
    }

    public static Typeface getTypeface(String fontFamily){
        if(mDriver != null){
            return mDriver.getTypeface(fontFamily);
        }
        return null;
    }

    public static SharedPreferences getMultiProcessSP(Context context,
            String activityName){
        if(mDriver != null){
            return mDriver.getMultiProcessSP(context, activityName);
        }
        return null;
    }

    public static int getSupportHdrModes() {
        if (mDriver != null) {
            return mDriver.getSupportHdrModes();
        }
        // Falls back to 0 when no driver is set, the same value ExternalDriverAdapter returns.
        return 0;
    }

    public static boolean isSpecialWM(String wm) {
        if (mDriver != null) {
            return mDriver.isSpecialWM(wm);
        }
        return false;
    }

    public static AbProxy getAbProxy(){
        if(mDriver != null){
            return mDriver.getAbProxy();
        }
        return null;
    }

    /**
     * The three copyZoomAdCache2Video overloads each forward to the driver overload with the same
     * parameter types and report false when no driver is set.
     */
    public static boolean copyZoomAdCache2Video(AdInfo adInfo, String destVideoPath){
        if(mDriver != null){
            return mDriver.copyZoomAdCache2Video(adInfo,destVideoPath);
        }
        return false;
    }

    public static boolean copyZoomAdCache2Video(AdInfo adInfo){
        if(mDriver != null){
            return mDriver.copyZoomAdCache2Video(adInfo);
        }
        return false;
    }

    public static boolean copyZoomAdCache2Video(AdCreative adCreative){
        if(mDriver != null){
            return mDriver.copyZoomAdCache2Video(adCreative);
        }
        return false;
    }

    /**
     * Returns an empty string, not null, when no driver is set.
     */
    public static String copyZoomAdDashCache2Video(AdCreative adCreative){
        if(mDriver != null){
            return mDriver.copyZoomAdDashCache2Video(adCreative);
        }
        return "";
    }

    /**
     * Does nothing when either the driver or the helper it supplies is null, so stage records made
     * before init are lost.
     */
    public static void recordPreloadTimeLog(int stage){
        if(mDriver != null){
            AdPreloadTimeLogHelper adPreloadTimeLogHelper = mDriver.getAdPreloadTimeLogHelper();
            if(adPreloadTimeLogHelper != null){
                adPreloadTimeLogHelper.recordTimeLog(stage);
            }
        }
    }
}
