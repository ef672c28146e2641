/*
 * Defines the abstract controller for splash ad loading and hands out two lazily created static
 * instances: a working one backed by FlashAdLoadManagerImpl and a debug one backed by
 * FlashAdPlaceholder. Subclasses supply the actual flow. It covers attaching and detaching a
 * FlashAd view and loading by position id with or without realtime requests. It also declares
 * methods for skip, load success, load failure and realtime events. Callers reach it through the
 * static getters, so everyone in the process shares one implementation object and whatever state
 * it keeps.
 */
package com.sina.weibo.mobileads.load;

import android.content.Context;

import com.sina.weibo.ad.FlashAdLoadManagerImpl;
import com.sina.weibo.ad.FlashAdPlaceholder;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdLaunchLogHelper;
import com.sina.weibo.mobileads.view.FlashAd;

/**
 * 开屏广告加载总控类
 */
public abstract class FlashAdLoadManager {
    public static final String TAG = "FlashAdLoadManager";

    /**
     * Null until the first getInstance call. Later calls return this object and ignore their
     * Context argument, and getDebugInstance treats DEBUG_INSTANCE the same way.
     */
    public static FlashAdLoadManager INSTANCE;
    public static FlashAdLoadManager DEBUG_INSTANCE;

    public enum LoadError {
        INTERNAL_ERROR,
        NO_PERMISSION,
        NO_DATA,
        CACHE_INVALID,

        EMPTY,
        TEENAGER_MODE,
        NO_REALTIME,
        STRATEGY_BAN,
        WAIT_REALTIME,
        REALTIME_STOP_BAN,
    }

    public enum RealtimeEvent {
        REALTIME_START,
        REALTIME_FINISH,
        REALTIME_STRATEGY
    }

    public static FlashAdLoadManager getDebugInstance(Context context) {
        if (DEBUG_INSTANCE == null) {
            DEBUG_INSTANCE = new FlashAdPlaceholder(context);
        }
        return DEBUG_INSTANCE;
    }

    /**
     * 获取开屏广告加载管理器单例
     */
    public static FlashAdLoadManager getInstance(Context ctx) {
        // Logged on every call, including calls that just return the cached instance.
        AdLaunchLogHelper.recordLog(TAG, "getInstance ####");

        if (INSTANCE != null) {
            return INSTANCE;
        }

        INSTANCE = new FlashAdLoadManagerImpl(ctx);
        AdLaunchLogHelper.recordLog(TAG, "new AdLoadManagerImpl");

        return INSTANCE;
    }

    public abstract boolean attachFlashAd(FlashAd flashAd);
    public abstract void detachFlashAd();

    public abstract void loadFlashAd(String posid, boolean allowRealtime);

    public abstract void onSkip(boolean autoClose);
    public abstract void onLoadSuccess(AdInfo adInfo);
    public abstract void onLoadFailed(LoadError loadError, String errMsg);
    public abstract void notifyEvent(RealtimeEvent event);

    public abstract String getPosId();
    public abstract AdInfo getAdInfo();
    public abstract boolean hasActivity();

    public abstract void onDisplayViewCreated();

    /**
     * 开屏广告是否已就绪
     */
    public abstract boolean isAdReady();

    public abstract boolean isSwitchBackground();
}
