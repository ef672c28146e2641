/*
 * Keeps a server-provided ad plan for the current user, read lazily from key-value storage under
 * "ad_strategy_info" plus uid and cached in the strategy field. Callers ask whether an ad is
 * available, which ad id is next, and which click plan fits a given id. requestAd posts work
 * through HandlerUtil that starts a pool-thread evaluation and also a new StrategyLoadTask. The
 * evaluation logs one outcome for the current plan and then clears both the cached and the stored
 * copy. The strategy field is shared by the caller's thread and the pool thread.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.KeyValueStorageUtils;
import com.sina.weibo.mobileads.util.ResUtils;

public class AdStrategyLoader extends AdStrategyBase {
    /**
     * Null until getStrategy finds stored data, and reset to null by clearStrategy.
     */
    public AdPlanResponse strategy;
    public Context context;
    public StrategyLoadTask loadTask;
    public AdStrategyLoader() {
        super();
        context = WBAdSdk.getContext();
    }


    @Override
    public boolean isAdAvailable() {
        AdPlanResponse strategy = getStrategy();
        // Integer division accepts codes 2000 to 2999 (2500 / 1000 = 2). Code 1000 gives 1 and is
        // rejected here, even though evaluateStrategy handles it.
        return strategy != null && strategy.isValid() && !strategy.isExpired() && strategy.getCode() / 1000 == 2;
    }

    @Override
    public AdPlanResponse getStrategy() {
        // The stored prohibit flag turns off plans completely, even when one is already cached.
        if (KeyValueStorageUtils.getBoolean(context, "isProhibitStrategyAd", false)) {
            return null;
        }
        String uid = WBAdSdk.getUid();
        if (!TextUtils.isEmpty(uid)) {
            // Storage is read only when nothing is cached, so a plan stays until clearStrategy. An
            // empty stored string, as clearStrategy writes, gives null.
            if (strategy == null && context != null) {
                String strategyString = KeyValueStorageUtils.getMutiString(context,
                        "ad_strategy_info" + uid, null);
                if (!TextUtils.isEmpty(strategyString)) {
                    strategy = new AdPlanResponse(strategyString);
                }
            }
            return strategy;
        }
        return null;
    }

    private void clearStrategy() {
        strategy = null;
        String uid = WBAdSdk.getUid();
        if (!TextUtils.isEmpty(uid)) {
            // Writes an empty string rather than removing the key; getStrategy treats an empty
            // value as no plan.
            KeyValueStorageUtils.setMutiString(context, "ad_strategy_info" + uid, "");
        }
    }

    /**
     * Runs the evaluation on a pool thread, so storage and database reads happen off the calling
     * thread.
     */
    private void loadAdAsync(final String posId, final String adID, final boolean isCacheSuccess) {
        ThreadPoolManager3.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                evaluateStrategy(posId, adID, isCacheSuccess);
            }
        });
    }

    @Override
    public String getAdId() {
        AdPlanResponse strategy = getStrategy();
        if (strategy != null && strategy.isUsable()) {
            return strategy.getNextAdId();
        }
        return "";
    }

    @Override
    public String getAdIdMatching(String adId) {
        // Returns the click plan only when adId equals the planned next id: with planned "A",
        // passing "A" gives the plan and passing "B" gives "".
        AdPlanResponse strategy = getStrategy();
        if (strategy != null && strategy.isUsable()) {
            String curAdid = strategy.getNextAdId();
            if (!TextUtils.isEmpty(curAdid) && TextUtils.equals(curAdid, adId)) {
                return strategy.getClickPlan();
            }
        }
        return "";
    }

    /**
     * Logs exactly one outcome per plan. Status 0 is for plan-level problems, 1 is for a cache
     * success, and 2 to 6 or 100 are for ad-level reasons. Ad-level checks run in order: not
     * stored locally, outside its time window, total display limit reached, daily limit reached,
     * broken resource, and 100 when none of these applies.
     */
    private void evaluateStrategy(String posId, String adId, boolean isCacheSuccess) {
        AdPlanResponse strategy = getStrategy();
        if (strategy != null) {
            // The device clock stands in for server time in the time-window check below.
            long serverTime = System.currentTimeMillis();
            if (!strategy.isValid()) {
                AdTrackLogger.trackStrategyUse(strategy, posId, adId,
                        0, "dataError");
            } else if (strategy.isExpired()) {
                AdTrackLogger.trackStrategyUse(strategy, posId, adId,
                        0, "timeError");
            } else if (strategy.getCode() == 1000) {
                if (TextUtils.isEmpty(strategy.getNextAdId())) {
                    AdTrackLogger.trackStrategyUse(strategy, posId, adId,
                            0,
                            "NoneAdid");
                } else if (isCacheSuccess) {
                    AdTrackLogger.trackStrategyUse(strategy, posId, adId,
                            1, "");
                } else {
                    AdInfo adInfo = null;
                    // A grey-release switch chooses between the database lookup and the cache
                    // helper.
                    if (AdGreyUtils.isSupportNewCreativeEnable()) {
                        adInfo = AdDatabase.getAdInfo(context, posId, strategy.getNextAdId());
                    } else {
                        adInfo = CacheDataHelper.getInstance(context).getAdInfoByPosidAndAdId(posId, strategy.getNextAdId());
                    }
                    if (adInfo == null) {
                        AdTrackLogger.trackStrategyUse(strategy, posId, adId,
                                2,
                                "本地没有策略引擎指定的广告");
                    } else if (serverTime > adInfo.getEndTimeLong() || serverTime < adInfo.getBeginTimeLong()) {
                        AdTrackLogger.trackStrategyUse(strategy, posId, adId,
                                3, "广告已经过期");
                    } else if (AdUtil.canNotDisplay(context, adInfo)) {
                        AdTrackLogger.trackStrategyUse(strategy, posId, adId,
                                4, "广告总展示频次已经超限");
                    } else if ((adInfo.getTodayDisplayPv() >= adInfo.getDayDisplayNum())) {
                        AdTrackLogger.trackStrategyUse(strategy, posId, adId,
                                6, "广告单日展示频次已经超限");
                    } else if (ResUtils.checkAdResourceInvalid(context, adInfo, false)) {
                        AdTrackLogger.trackStrategyUse(strategy, posId, adId,
                                5, "广告素材损坏");
                    } else {
                        AdTrackLogger.trackStrategyUse(strategy, posId, adId,
                                100, "未知原因");
                    }
                }
            } else {
                AdTrackLogger.trackStrategyUse(strategy, posId, adId,
                        0,
                        "codeNot1000");
            }
        }
        // Runs even when there is no plan, so each plan is evaluated at most once.
        clearStrategy();
    }

    @Override
    public void requestAd(final String posId, final String adId, final boolean isCacheSuccess) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // Asks a still-running earlier task to cancel before a new one is created.
                if (loadTask != null && loadTask.getStatus()== BaseAsyncTask2.TaskStatus.RUNNING) {
                    loadTask.cancel(true);
                }
                // The evaluation is queued before the new task starts and reads whatever plan is
                // cached at that moment.
                loadAdAsync(posId, adId, isCacheSuccess);
                loadTask = new StrategyLoadTask(WBAdSdk.getContext(), posId, adId, isCacheSuccess);
                loadTask.execute(new Void[0]);
            }
        });
    }

}
