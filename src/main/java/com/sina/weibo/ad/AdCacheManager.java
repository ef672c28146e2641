/*
 * Front for the ad cache. A process-wide instance, created on first use, holds the application
 * context and forwards ad storage, click-area lookups and page-view counting to CacheDataHelper,
 * AdClickRectDao and PvCountManager, fetching each on every call. clearExpired and clearAll act on
 * both the ad table and the page-view counts. removeCachedFile deletes one downloaded file from
 * the ad cache directory.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdUtil;

import java.io.File;
import java.util.List;

/**
 * The ad cache of the sdkad format: ads in adcache, their click areas in adclickRects, daily page
 * views in addaycount, and the downloaded creatives in the cache directory.
 */
public class AdCacheManager {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile AdCacheManager instance;

    public Context context;

    public AdCacheManager(Context context) {
        // Keeps the application context, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context from the first call is the one kept; later calls get the same instance whatever
     * they pass.
     */
    public static AdCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager(context);
                }
            }
        }
        return instance;
    }

    public void addAd(AdInfo adInfo) {
        CacheDataHelper.getInstance(context).saveAdInfo(adInfo);
    }

    /**
     * Replaces the cache with these ads.
     */
    public void addAds(List<AdInfo> adInfos) {
        // Joins the ids with commas, e.g. ads 7 and 9 give "7,9", and an empty list gives an empty
        // string.
        StringBuilder adIds = new StringBuilder();
        for (AdInfo adInfo : adInfos) {
            if (adIds.length() > 0) {
                adIds.append(",");
            }
            adIds.append(adInfo.getAdId());
        }
        CacheDataHelper.getInstance(context).replaceAds(adIds.toString(), adInfos);
    }

    public List<AdInfo> getAdList(String posId, String uid) {
        return CacheDataHelper.getInstance(context).getAdList(posId, uid);
    }

    public List<AdInfo> getCachedAds(String posId, String uid) {
        return getAdList(posId, uid);
    }

    public List<AdInfo.AdClickSource> getClickRects(String posId, String adId) {
        return AdClickRectDao.getInstance(context).queryClickRects(posId, adId);
    }

    /**
     * True when the user has at least one cached ad, for any position.
     */
    public boolean hasCache(String uid) {
        return !CacheDataHelper.getInstance(context).loadAllAds(uid).isEmpty();
    }

    public void recordPv(String uid, String posId, AdInfo adInfo) {
        PvCountManager.getInstance(context).recordPv(uid, posId, adInfo);
    }

    /**
     * Drops ads whose end time has passed and page views older than a day.
     */
    public void clearExpired() {
        try {
            // Deletes rows whose end time is before now in milliseconds, passed as a bound
            // argument. Any failure is swallowed so the page-view cleanup below still runs.
            CacheDataHelper.getInstance(context).execSql("delete from " + CacheDataHelper.AdCacheColumns.TABLE_NAME
                    + " where " + CacheDataHelper.AdCacheColumns.END_TIME + "<?", new Object[]{System.currentTimeMillis()});
        } catch (Exception ignored) {
        }
        PvCountManager.getInstance(context).deleteExpired();
    }

    public void clearAll() {
        CacheDataHelper.getInstance(context).clearAdCache();
        PvCountManager.getInstance(context).clearAll();
    }

    public void removeCachedFile(String name) {
        // An empty name would point at the cache directory itself. The isFile check below also
        // limits deletion to plain files.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        File file = new File(AdUtil.getAdCachePath(), name);
        if (file.isFile()) {
            file.delete();
        }
    }
}
