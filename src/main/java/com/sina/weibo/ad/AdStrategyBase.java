package com.sina.weibo.ad;

/**
 * Strategy engine: the server names the next ad to show, or bans the splash ad for a while.
 */
public abstract class AdStrategyBase {

    public static volatile AdStrategyBase instance;

    public static AdStrategyBase getInstance() {
        if (instance == null) {
            synchronized (AdStrategyBase.class) {
                if (instance == null) {
                    instance = new AdStrategyLoader();
                }
            }
        }
        return instance;
    }

    public abstract boolean isAdAvailable();

    public abstract AdPlanResponse getStrategy();

    public abstract String getAdId();

    public abstract String getAdIdMatching(String adId);

    public abstract void requestAd(String posId, String adId, boolean isCacheSuccess);
}
