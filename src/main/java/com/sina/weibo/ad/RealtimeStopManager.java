/*
 * Defines the realtime stop strategy contract and hands out one shared instance. The instance is
 * created lazily as a RealtimeStrategyManager. Callers ask execute for a strategy over a
 * position's candidate ads and get the result through StrategyCallback. They report the ad shown
 * through reportAdRequest.
 */
package com.sina.weibo.ad;

import android.content.Context;

import com.sina.weibo.mobileads.model.AdInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Realtime stop strategy: asks the strategy server whether the next splash ad may show, and
 * reports the ad that was shown.
 */
public abstract class RealtimeStopManager {

    /**
     * Volatile so that the double-checked getInstance never hands out a half-built instance.
     */
    public static volatile RealtimeStopManager instance;

    public interface StrategyCallback {
        void onStrategyReady(AdStrategy strategy, List<AdInfo> ads);
    }

    public static RealtimeStopManager getInstance() {
        if (instance == null) {
            synchronized (RealtimeStopManager.class) {
                if (instance == null) {
                    instance = new RealtimeStrategyManager();
                }
            }
        }
        return instance;
    }

    public abstract Map<String, Long> getTimeRange();

    public abstract boolean hasRealtimeStrategy();

    public abstract AdStrategy getCurrentStrategy();

    public abstract void execute(Context context, String posId, List<AdInfo> ads, StrategyCallback callback);

    public abstract void reportAdRequest(String posId, AdInfo currentAd);

    public abstract void saveConfig(JSONObject json);

    public abstract void prepare();
}
