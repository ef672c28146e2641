/*
 * Static entry points over the new-format cache. Queries go through CreativeCacheManager and come
 * back as AdInfo through AdInfoConverter. insertAd writes the plan row through AdPlanDao and then
 * the matching creative, and the delete and clear calls touch both stores. The
 * position-to-creative map stored by saveSlotCreativeIds has the shape clearAdCache takes to
 * decide which creatives to keep.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.KeyValueStorageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The ad cache of the new creative format: plans in plan_cache, creatives in creative_cache, read
 * back as AdInfo.
 */
public class AdDatabase {

    public static List<AdInfo> queryAds(Context context, String posId, String uid) {
        List<AdInfo> ads = new ArrayList<AdInfo>();
        for (AdCreativeInfo info : CreativeCacheManager.getInstance(context).getAvailableAdInfoList(posId, uid)) {
            AdInfo adInfo = AdInfoConverter.toAdInfo(info);
            // Plans the converter cannot turn into AdInfo are left out, so the list holds no
            // nulls.
            if (adInfo != null) {
                ads.add(adInfo);
            }
        }
        return ads;
    }

    public static AdInfo getAdInfo(Context context, String posId, String adId) {
        // Empty ids skip the lookup and give null.
        if (TextUtils.isEmpty(posId) || TextUtils.isEmpty(adId)) {
            return null;
        }
        return AdInfoConverter.toAdInfo(CreativeCacheManager.getInstance(context).getAdInfoByPosidAndAdId(posId, adId));
    }

    public static void insertAd(Context context, AdCreativeInfo info, String creativeId, String uid) {
        // The plan row is always written, but only a creative whose id equals creativeId is
        // stored. An id that matches no creative stores the plan alone.
        AdPlanDao.getInstance(context).insertOrUpdate(info, uid);
        for (AdCreative creative : info.getCreatives()) {
            if (creative != null && TextUtils.equals(creativeId, creative.getCreativeId())) {
                CreativeCacheManager.getInstance(context).insertOrUpdate(creative, uid);
            }
        }
    }

    public static void deleteAdById(Context context, String adId) {
        AdPlanDao.getInstance(context).deleteByAdid(adId);
        CreativeCacheManager.getInstance(context).deleteCreativeInfoByAdid(adId);
    }

    /**
     * Without a map the current user's plans and creatives are dropped; with one, every creative
     * it does not name.
     */
    public static void clearAdCache(Context context, Map<String, List<String>> slotCreativeIds) {
        if (slotCreativeIds == null) {
            AdPlanDao.getInstance(context).clearCreativeCache();
            CreativeCacheManager.getInstance(context).clearCreativeCacheByUid();
            return;
        }
        List<String> keep = new ArrayList<String>();
        // Ids from all positions go into one keep list, so a creative named under any position is
        // kept.
        for (List<String> ids : slotCreativeIds.values()) {
            keep.addAll(ids);
        }
        // This branch clears only creatives; plan rows are left in place.
        CreativeCacheManager.getInstance(context).clearCreativeCacheExcept(keep);
    }

    /**
     * Remembers which cached creatives each position has.
     */
    public static void saveSlotCreativeIds(Context context, Map<String, List<String>> slotCreativeIds) {
        // Stored as a JSON object of position to id array under "slot_creative_ids", e.g.
        // {"p1":["c1","c2"]}.
        KeyValueStorageUtils.setString(context, "slot_creative_ids", new JSONObject(slotCreativeIds).toString());
    }
}
