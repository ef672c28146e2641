/*
 * Picks a splash ad from the local cache and, for the LoadCallback paths, falls back to a realtime
 * request when nothing in the cache can be shown. Cached ads are read from a database or a cache
 * manager, depending on grey switches. They are then filtered by feature switches and display
 * rules, with any fixed ad moved to the front. selectAdInfo walks the filtered list until it finds
 * an ad whose local resources pass their checks. Results go back through LoadCallback or
 * ErrorCallback, and loadCachedAdWithError also keeps its pick in cachedAd. The first call to
 * loadCachedAd or loadCachedAdWithError clears expired cache entries and records the time in the
 * static lastCleanTime.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.load.FlashAdLoadManager;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.model.AdRequest;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdLaunchLogHelper;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.LogUtils;
import com.sina.weibo.mobileads.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 缓存加载逻辑
 */
public class AdLoaderFromCacheHelper {

    public static final String LOG_TAG = "AdLoaderFromCacheHelper";
    /**
     * -1 means expired-cache cleanup has not run yet. Once it holds a timestamp, nothing in this
     * class resets it, so the cleanup in the two load methods runs once per loaded class.
     */
    public static long lastCleanTime = -1;

    /**
     * Only loadCachedAdWithError sets this field. It stays null before that call and whenever no
     * ad was selected.
     */
    public AdInfo cachedAd = null;

    /**
     * 请求实时广告
     */
    private void requestRealtimeAd(Context context, @NonNull final LoadCallback callback) {
        // A new manager is created for each request. The same LoadCallback is passed on, so the
        // realtime result reaches the caller through the path the cache result would take.
        RealtimeAdManager realtimeAdManager = new RealtimeAdManager();
        realtimeAdManager.fetchRealTimeAdInfo(context, callback);
    }

    /**
     * 加载缓存中是否有可以展示的广告
     * 如果停投本地没有可以展示的广告，停止广告接口
     */
    public void loadAllAds(@NonNull final Context context, @NonNull final String slotId, @NonNull final LoadCallback callback) {
        AdLaunchLogHelper.recordLog(LOG_TAG, "loadAllAdsFromLocal #####");
        final String uid = WBAdSdk.getUid();
        // This reads the database without checking the new-creative switch, unlike loadLocalAds.
        List<AdInfo> localAdList = AdDatabase.queryAds(context, slotId, uid);
        // An empty cache skips the stop strategy entirely and goes straight to the realtime
        // decision in loadRealTimeAd.
        if (CollectionUtils.isEmpty(localAdList)) {
            loadRealTimeAd(context, callback);
        } else {
            // The stop manager decides a strategy for the cached list and reports it, together
            // with the list to use, in onStrategyReady. All further work for this load happens
            // inside that callback.
            RealtimeStopManager.getInstance().execute(context, slotId, localAdList, new RealtimeStopManager.StrategyCallback() {
                @Override
                public void onStrategyReady(AdStrategy strategy, List<AdInfo> adInfoList) {
                    // The strategy event is reported before any load result, so the caller sees
                    // REALTIME_STRATEGY even when the load ends in a ban.
                    callback.onRealtimeEvent(FlashAdLoadManager.RealtimeEvent.REALTIME_STRATEGY);
                    String fixedId = null;
                    // A null strategy means no ad is fixed, and filtering runs as usual.
                    if (strategy != null){
                        if(strategy.isForbid()) {//返回停止广告，直接禁止，不调用接口
                            callback.onLoaded(null, FlashAdLoadManager.LoadError.REALTIME_STOP_BAN);
                            return;
                        } else if(strategy.isShow()){//直接展现广告
                            // Fixing this id makes filterDisplayableAds put that ad first, so
                            // selectAdInfo tries it before the others.
                            fixedId = strategy.getAdId();
                        }
                    }
                    List<AdInfo> cachedAds = filterDisplayableAds(context, adInfoList, fixedId, uid);
                    AdInfo adInfo = selectAdInfo(context, cachedAds);
                    if(adInfo == null) {//没有可以展示的广告
                        // In teenager mode no realtime request is made; in any other case
                        // loadRealTimeAd decides whether to make one.
                        if (AdUtil.isWeiBoTennager()) {//微博开启青少年模式
                            callback.onLoaded(null, FlashAdLoadManager.LoadError.TEENAGER_MODE);
                        } else {//调用接口
                            loadRealTimeAd(context, callback);
                        }
                    } else {
                        // An EMPTY-type ad is still delivered as a successful load, with a null
                        // error.
                        if(AdInfo.AdType.EMPTY.equals(adInfo.getAdType())) {//空广告
                            callback.onLoaded(adInfo, null);
                        } else {	//非空广告
                            callback.onLoaded(adInfo, null);
                        }
                    }
                }
            });
        }

    }

    /**
     * Reads the slot's cached ads for the current user. It uses the database when the new-creative
     * switch is on and AdCacheManager otherwise. It then filters them with the fixed id from
     * AdStrategyBase, not the one from the realtime stop strategy.
     */
    private List<AdInfo> loadLocalAds(Context context, String slotId) {
        AdLaunchLogHelper.recordLog(LOG_TAG, "loadAllAdsFromLocal #####");
        final String uid = WBAdSdk.getUid();
        List<AdInfo> localAdList;
        if (AdGreyUtils.isSupportNewCreativeEnable()) {
            localAdList = AdDatabase.queryAds(context, slotId, uid);
        } else {
            localAdList = AdCacheManager.getInstance(context).getCachedAds(slotId, uid);
        }
        String fixedAdId = AdStrategyBase.getInstance().getAdId();
        return filterDisplayableAds(context, localAdList, fixedAdId, uid);
    }

    /**
     * Returns a new list holding only the ads that pass every feature switch and
     * AdUtil.canNotDisplay; a null or empty input gives an empty list, not null. As a side effect,
     * each kept ad gets its selected click plan set. Ads matching fixedAdId are inserted at index
     * 0, for example [A, F, B] with fixed F gives [F, A, B]. If several ads match, the last one
     * seen ends up first.
     */
    private List<AdInfo> filterDisplayableAds(Context context, List<AdInfo> adInfoList, String fixedAdId, String uid) {
        List<AdInfo> cachedAds = new ArrayList<>();
        if(!CollectionUtils.isEmpty(adInfoList)) {
            // The switches are read once before the loop, so every ad is judged against the same
            // settings.
            boolean filterSpecialAdEnable = AdGreyUtils.isAdLvSupportSpecialOptEnable();
            boolean specialAdSupport = AdGreyUtils.isAdLvSupportSpecial();
            boolean countDownSupport = AdGreyUtils.isSplashCountDownEnable();
            boolean countDownLeftRight = AdGreyUtils.isSplashLayoutOptEnable();
            boolean timeOuAdInfoUidEnable = AdGreyUtils.isAdInfoSelectUidOptEnable();
            boolean cardMoreFrameEnable = AdGreyUtils.isTvSupportCardMoreFrame();
            boolean supportTimeWidget = AdGreyUtils.isSupportTimeWidgetEnable();
            boolean supportTvInterstitial = AdGreyUtils.isSupportTvInterstitialEnable();
            boolean supportDashTvAd = AdGreyUtils.isZoomAdSupportDash();
            for (AdInfo adInfo : adInfoList) {
                if(adInfo == null) {
                    continue;
                }
                // Each check below drops an ad that needs a feature whose switch is off; an ad is
                // kept only if it passes all of them.
                if (!supportTvInterstitial && adInfo.isSupportInterstitial()) {
                    continue;
                }
                // With the left-right layout switch off, new-layout ads are dropped unless they
                // are countdown-time type. Even then, the countDownSupport check below can still
                // drop them.
                if (!countDownLeftRight && adInfo.isUseNewLayout() && !adInfo.isCountDownTimeType()) {
                    continue;
                }

                // More than one new creative means the ad needs the time widget; a null or
                // single-item list passes this check.
                if (!supportTimeWidget && adInfo.getNewCreativeList() != null && adInfo.getNewCreativeList().size() > 1) {
                    continue;
                }

                // Special-level ads are dropped only when the special filter is enabled and
                // special support is off.
                if(filterSpecialAdEnable && !specialAdSupport && adInfo.isSpecialLv()) {
                    continue;
                }

                if(!countDownSupport && adInfo.isUseNewLayout()) {
                    continue;
                }
                if (!cardMoreFrameEnable && adInfo.isCardMoreFrameTv()) {
                    continue;
                }
                if (!supportDashTvAd && adInfo.isDashTvAd()) {
                    continue;
                }

                // TextUtils.equals also treats two nulls as equal, so a null fixedAdId matches an
                // ad whose id is null.
                boolean isFixedAdInfo = TextUtils.equals(fixedAdId,adInfo.getAdId());
                boolean canNotDisplay;
                // The uid-aware display check is used only when its grey switch is on.
                if (timeOuAdInfoUidEnable) {
                    canNotDisplay = AdUtil.canNotDisplay(context, adInfo, uid);
                } else {
                    canNotDisplay = AdUtil.canNotDisplay(context, adInfo);
                }
                if(canNotDisplay){
                    continue;
                }
                // The click plan is chosen after the display check, so only ads that are kept get
                // modified.
                String selectedClickPlan = chooseClickPlan(adInfo,isFixedAdInfo);
                adInfo.setSelectedClickPlan(selectedClickPlan);//从广告配置的点击方案中选出可用的点击方案
                if(isFixedAdInfo){//指定的广告排在最前
                    cachedAds.add(0, adInfo);
                }else
                {//正常流程
                    cachedAds.add(adInfo);
                }
            }
        }
        AdLaunchLogHelper.recordLog(LOG_TAG, "loadAllAdsFromLocal ****");
        return cachedAds;
    }

    /**
     * Reports whether any click rect has a follow_card key in its JSON extra. A null ad, a null or
     * empty rect list, null entries and null extras all count as no follow card, and an exception
     * also yields false.
     */
    private boolean hasFollowCard(AdInfo adInfo){
        if(adInfo==null) {
            return false;
        }
        boolean bHasFollowCard = false;
        List<AdInfo.AdClickSource> adClickSources = adInfo.getClickRects();
        if (adClickSources != null && adClickSources.size() != 0) {
            try {
                for (AdInfo.AdClickSource cs : adClickSources) {
                    if (cs == null) {
                       continue;
                    }
                    JSONObject jsonExtra = cs.getJsonExtra();
                    if (jsonExtra == null)
                        continue;
                    if(jsonExtra.has("follow_card")) {
                        bHasFollowCard = true;
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }

        }
        return bHasFollowCard;
    }

    /**
     * Chooses the click plan from the ad's configured plan list. A fixed ad under realtime stop
     * wants the strategy's plan, and any other ad wants the plan that AdStrategyBase matches to
     * its id. String.contains checks the raw list text. For example, if that text contains
     * "default" but not the wanted plan "b", the result is "default"; if it contains neither, the
     * result is "".
     */
    private String chooseClickPlan(AdInfo adInfo, boolean isFixedAdInfo) {
        String clickPlanList = adInfo.getClickPlanList();
        if (TextUtils.isEmpty(clickPlanList)) {
            return "";
        }
        String currentClickPlan = "";

        // Only a fixed ad with realtime stop enabled takes the strategy's plan. A null or non-show
        // strategy leaves the plan empty, and the code below turns that into "default".
        if(AdGreyUtils.isRealtimeStopEnable() && isFixedAdInfo) {
            //如果是实时停投中的广告，优先使用策略下发的点击方案
            AdStrategy strategy = RealtimeStopManager.getInstance().getCurrentStrategy();
            if (strategy!=null && strategy.isShow()) {
                currentClickPlan = strategy.getClickPlan();
            }
        }else {
            currentClickPlan = AdStrategyBase.getInstance().getAdIdMatching(adInfo.getAdId());
        }
        // An empty wanted plan is treated as "default".
        if (TextUtils.isEmpty(currentClickPlan)) {
            currentClickPlan = "default";
        }

        if(clickPlanList.contains(currentClickPlan)) {
            return  currentClickPlan;
        } else if (clickPlanList.contains("default")) {
            return "default";
        } else {
            return "";
        }
    }


    /**
     * Cache-only variant: it selects an ad, stores it in cachedAd and reports through
     * ErrorCallback, and never makes a realtime request. A null error means an ad was found and
     * can be read with getCachedAd; TEENAGER_MODE or NO_FILL means no ad was found.
     */
    public void loadCachedAdWithError(String slotId, Context context, @NonNull final ErrorCallback callback) {
        AdLaunchLogHelper.recordLog(LOG_TAG, "loadAdFromCacheNew #####");
        List<AdInfo> cachedAds = loadLocalAds(context,slotId);
        AdInfo adInfo = selectAdInfo(context, cachedAds);
        this.cachedAd = adInfo;
        if(adInfo == null) {//没有可以展示的广告
            if (AdUtil.isWeiBoTennager()) {//微博开启青少年模式
                callback.onError(AdRequest.ErrorCode.TEENAGER_MODE);
            } else {
                callback.onError(AdRequest.ErrorCode.NO_FILL);
            }
        } else {
            if(AdInfo.AdType.EMPTY.equals(adInfo.getAdType())) {//空广告
                callback.onError(null);
            } else {	//非空广告
                callback.onError(null);
            }
        }
        AdLaunchLogHelper.recordLog(LOG_TAG, "loadAdFromCacheNew callback");
        // Cleanup runs after the callback, so the result is reported before expired entries are
        // deleted. The static timestamp limits the cleanup to the first call.
        if(lastCleanTime == -1) {
            AdCacheManager adCacheManager = AdCacheManager.getInstance(context);
            //删除过期的缓存数据
            adCacheManager.clearExpired();
            lastCleanTime = System.currentTimeMillis();
        }
        AdLaunchLogHelper.recordLog(LOG_TAG, "loadAdFromCacheNew ****");
    }

    /**
     * Works like loadCachedAdWithError but reports through LoadCallback and does not update
     * cachedAd. When no cached ad can be selected and teenager mode is off, it hands over to
     * loadRealTimeAd.
     */
    public void loadCachedAd(String slotId, Context context, @NonNull final LoadCallback callback) {
        AdLaunchLogHelper.recordLog(LOG_TAG, "loadAdFromCache #####");
        List<AdInfo> cachedAds = loadLocalAds(context,slotId);
        AdInfo adInfo = selectAdInfo(context, cachedAds);
        if(adInfo == null) {//没有可以展示的广告
            if (AdUtil.isWeiBoTennager()) {//微博开启青少年模式
                callback.onLoaded(null, FlashAdLoadManager.LoadError.TEENAGER_MODE);
            } else {
                loadRealTimeAd(context, callback);
            }
        } else {
            if(AdInfo.AdType.EMPTY.equals(adInfo.getAdType())) {//空广告
                callback.onLoaded(adInfo, null);
            } else {	//非空广告
                callback.onLoaded(adInfo, null);
            }
        }
        AdLaunchLogHelper.recordLog(LOG_TAG, "loadAdFromCache callback");
            // This shares lastCleanTime with loadCachedAdWithError, so whichever of the two runs
            // first does the cleanup.
            if(lastCleanTime == -1) {
                AdCacheManager adCacheManager = AdCacheManager.getInstance(context);
                //删除过期的缓存数据
                adCacheManager.clearExpired();
                lastCleanTime = System.currentTimeMillis();
            }
        AdLaunchLogHelper.recordLog(LOG_TAG, "loadAdFromCache ****");
    }

    /**
     * Decides whether a realtime request may be made, then either starts one or reports the reason
     * through onLoaded. With realtime stop on, a request is allowed only when
     * FlashAdLoadManager.isSwitchBackground is false; with it off, a request is always allowed at
     * this step. Any cached data for the user turns the result into NO_DATA.
     */
    private void loadRealTimeAd(final Context context, @NonNull final LoadCallback callback) {
        AdLaunchLogHelper.recordLog(LOG_TAG, "loadAdFromCache realTime ####");
        //根据开关判断是否走实时接口,如果还有数据则不走实时接口
        boolean shouldRealtime = false;
        if(AdGreyUtils.isRealtimeStopEnable()) {
            shouldRealtime = !FlashAdLoadManager.getInstance(context).isSwitchBackground();
        }else{
            shouldRealtime = true;
        }

        // Example: realtime stop is on, isSwitchBackground is false, there is no cached data, and
        // the preload switch is on but there is no activity. The result is WAIT_REALTIME and no
        // request is sent.
        if(shouldRealtime && !hasCachedData(context)) {
            if (AdGreyUtils.isFlashAdPreloadOptEnable()) {
                if (FlashAdLoadManager.getInstance(context).hasActivity()) {
                    // The session id is reset and the "should" event tracked before REALTIME_START
                    // is reported and the request sent, so tracking for this attempt starts with a
                    // reset session id.
                    AdTrackLogger.resetSessionId();
                    AdTrackLogger.trackRealtime("should", (Bundle) null);
                    callback.onRealtimeEvent(FlashAdLoadManager.RealtimeEvent.REALTIME_START);
                    requestRealtimeAd(context, callback);
                } else {
                    callback.onLoaded(null, FlashAdLoadManager.LoadError.WAIT_REALTIME);
                }
            } else {
                AdTrackLogger.resetSessionId();
                AdTrackLogger.trackRealtime("should", (Bundle) null);
                callback.onRealtimeEvent(FlashAdLoadManager.RealtimeEvent.REALTIME_START);
                requestRealtimeAd(context, callback);
            }
        } else {
            callback.onLoaded(null, FlashAdLoadManager.LoadError.NO_DATA);
        }
    }

    /**
     * Chooses its source by the same new-creative switch as loadLocalAds: AdPvDatabase.hasPvToday
     * when the switch is on, AdCacheManager.hasCache when it is off.
     */
    private boolean hasCachedData(Context context) {
        final String uid = WBAdSdk.getUid();
        boolean hasCache;
        if (AdGreyUtils.isSupportNewCreativeEnable()) {
            hasCache = AdPvDatabase.getInstance(context).hasPvToday(uid);
        } else {
            hasCache= AdCacheManager.getInstance(context).hasCache(uid);
        }
        return hasCache;
    }

    /**
     * Walks the list in order and returns the first ad that is EMPTY type, or IMAGE or VIDEO type
     * whose local files pass the ResUtils checks; other types are skipped. assignCreative is
     * called on the chosen ad before it is returned. A null or empty list, or one with no passing
     * ad, gives null. Example: [VIDEO with a bad file, valid IMAGE] returns the IMAGE ad.
     */
    private AdInfo selectAdInfo(Context context, List<AdInfo> adList) {
        AdLaunchLogHelper.recordLog(LOG_TAG, "selectAdInfo #####");
        AdInfo adInfo = null;
        int index = 0;
        if(!CollectionUtils.isEmpty(adList)) {
            while(index < adList.size()) {
                adInfo = adList.get(index);
                index++;
                if(adInfo == null) {
                    continue;
                }
                boolean isAdClickInfoValid = true;
                switch(adInfo.getAdType()) {
                    case EMPTY:
                        break;
                    case IMAGE:
                        if (ResUtils.checkImageInvalidFile(context,adInfo,true)){// 本地没有完整的图片
                            isAdClickInfoValid = false;
                        }
                        break;
                    case VIDEO:
                        if (ResUtils.checkVideoInvalidFile(context,adInfo,true)) {//文件校验失败
                            isAdClickInfoValid = false;
                        }
                        break;
                    // adInfo is cleared before continuing, so an unknown type at the end of the
                    // list is not returned as the result.
                    default:
                        // 其他类型跳过，清空变量
                        adInfo = null;
                        continue;
                }
                if (isAdClickInfoValid) {
                    break;
                } else {//非法的广告，清空变量
                    // Clearing here means that if the loop runs out, the last invalid ad is not
                    // returned.
                    adInfo = null;
                }
            }
        }
        if(adInfo!=null) {
            adInfo.assignCreative();
        }
        AdLaunchLogHelper.recordLog(LOG_TAG, "selectAdInfo ****");
        return adInfo;
    }

    /**
     * @return 缓存的广告，必须在load方法调用之后执行
     */
    public AdInfo getCachedAd(){
        return cachedAd;
    }

    /**
     * Receives the cache-only result; a null error means an ad was selected.
     */
    public interface ErrorCallback {
        void onError(AdRequest.ErrorCode error);
    }

    /**
     * onRealtimeEvent reports steps such as strategy ready and realtime start. onLoaded delivers
     * either an ad with a null error or null with a LoadError. The same callback is also handed to
     * RealtimeAdManager.
     */
    public interface LoadCallback {
        void onRealtimeEvent(FlashAdLoadManager.RealtimeEvent event);
        void onLoaded(AdInfo adInfo, FlashAdLoadManager.LoadError error);
    }
}
