/*
 * Drives one flash ad from request to display. loadFlashAd starts a load, results come in through
 * onLoadSuccess and onLoadFailed, and a FlashAd given to attachFlashAd receives either a built
 * display view or a failure. The flags canShowAd and loadAdSuccess let the result and the attach
 * arrive in either order. With the preload gray switch on, failures wait in pendingLoadResult
 * until Application lifecycle callbacks see an activity created, or resumed with the launch-id
 * switch. A WAIT_REALTIME failure instead starts a realtime fetch on a worker thread running its
 * own Looper.
 */
package com.sina.weibo.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.controller.AdListener;
import com.sina.weibo.mobileads.controller.WeiboAdTracking;
import com.sina.weibo.mobileads.load.FlashAdLoadManager;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdLaunchLogHelper;
import com.sina.weibo.mobileads.util.LogUtils;
import com.sina.weibo.mobileads.view.FlashAd;

import java.util.Map;

/**
 * 该类作用：
 * 1、初始化请求、
 * 2、处理广告请求结果，
 * 3、处理广告视图创建结果等工作，
 * 4、决定广告是否展示。
 */
public class FlashAdLoadManagerImpl extends FlashAdLoadManager {

    /**
     * Application context from the constructor; stays null when a null context is given, which
     * makes loadFlashAd fail at once with INTERNAL_ERROR.
     */
    private Context appContext;
    /**
     * FlashAd set by attachFlashAd; every listener call goes through it, so with none attached,
     * results and realtime events are dropped.
     */
    private FlashAd flashAd;
    private AdInfo adInfo;

    private String posId;
    /**
     * True once an Activity is known to exist: set when the constructor's context is an Activity,
     * or by the first onActivityCreated. Decides in onLoadFailed whether a failure is reported now
     * or parked.
     */
    private boolean activityPresent;
    /**
     * Set only once the display view has been created; cleared by both reset methods.
     */
    private boolean adReady;

    /**
     * Read together by attachFlashAd: both false while loading, both true after a usable ad,
     * canShowAd true with loadAdSuccess false after a failure or an EMPTY ad.
     */
    private boolean loadAdSuccess;
    private boolean canShowAd;

    private boolean switchBackground;

    /**
     * Single slot for a failure waiting on the activity lifecycle; a newer failure overwrites an
     * older one.
     */
    private LoadResult pendingLoadResult;
    private AdDisplayManager displayViewCreator;

    /**
     * Set by the first onActivityResumed when the launch-id switch is on; also decides whether
     * onLoadFailed reports at once.
     */
    private boolean activityResumed;

    /**
     * Keeps only the application context, but passes the original context on so
     * registerActivityCallbacks can check whether it is an Activity.
     */
    public FlashAdLoadManagerImpl(Context context) {
        if (context != null) {
            this.appContext = context.getApplicationContext();
            registerActivityCallbacks(context);
        }
    }

    public void registerActivityCallbacks(Context context) {
        // With the preload gray switch off nothing is registered and activityPresent stays false;
        // onLoadFailed then does not read it.
        if (!AdGreyUtils.isFlashAdPreloadOptEnable()) {
            return;
        }
        activityPresent = context instanceof Activity;
        // Callbacks are needed only when the manager was created without an Activity, to learn
        // when the first one appears.
        if (!activityPresent && appContext instanceof Application) {
            Application application = (Application) appContext;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                    boolean enableStrategyLaunchId = AdGreyUtils.isStrategyLaunchIdEnable();
                    // With the launch-id switch off any created activity qualifies, but the
                    // callbacks are removed after the first; with it on, only the first does,
                    // because activityPresent is then true, and the callbacks stay registered for
                    // onActivityResumed.
                    boolean recordCreatedActivity = !enableStrategyLaunchId
                            || !FlashAdLoadManagerImpl.this.activityPresent;
                    if (recordCreatedActivity) {
                        AdLaunchLogHelper.recordLog("FlashAdLoadManager",
                                "first activity created: " + activity.getClass().getName());
                        FlashAdLoadManagerImpl.this.activityPresent = true;
                        FlashAdLoadManagerImpl.this.afterActivityCreate();
                        if (!enableStrategyLaunchId) {
                            application.unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    boolean enableStrategyLaunchId = AdGreyUtils.isStrategyLaunchIdEnable();
                    // Acts once, and only with the launch-id switch on; the callbacks are then
                    // removed because both lifecycle steps have been seen.
                    boolean recordResumedActivity = enableStrategyLaunchId
                            && !FlashAdLoadManagerImpl.this.activityResumed;
                    if (recordResumedActivity) {
                        FlashAdLoadManagerImpl.this.activityResumed = true;
                        FlashAdLoadManagerImpl.this.afterActivityResumed();
                        application.unregisterActivityLifecycleCallbacks(this);
                    }
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }
            });
        }
    }

    @Override
    public void loadFlashAd(@NonNull String posId, boolean switchBackground) {
        AdLaunchLogHelper.recordLog("FlashAdLoadManager", "preloadFlashAd ####");
        WeiboAdTracking.getInstance().recordSplashLog(getClass().getName(),"preloadFlashAd","BaseAdLoadManagerImpl->preloadFlashAd");
        AdLaunchLogHelper.recordLog("FlashAdLoadManager", "recordSplashLog");

        // resetState clears flashAd too, so a FlashAd attached before this call is dropped; attach
        // after starting the load.
        if (AdGreyUtils.isRealtimeStopEnable()) {
            this.resetState();
            this.switchBackground = switchBackground;
        }

        this.posId = posId;

        if (appContext == null) {
            onLoadFailed(LoadError.INTERNAL_ERROR, "context is null");
            return;
        }

        try {
            if (isStrategyBan()) {
                AdLaunchLogHelper.recordLog("FlashAdLoadManager", "preloadFlashAd isAbandonShowAd=true");
                onLoadFailed(LoadError.STRATEGY_BAN, "策略引擎决定本次不展示广告");
                return;
            } else {
                AdLaunchLogHelper.recordLog("FlashAdLoadManager", "preloadFlashAd isAbandonShowAd=false");
            }

            AdLaunchLogHelper.recordLog("FlashAdLoadManager", "recordRefreshCount");
            // Both flags false mark a load in flight: an attach now returns true without showing
            // anything and waits for onLoadSuccess.
            loadAdSuccess = false;
            canShowAd = false;
            AdLoader.create(appContext, this).load();
            AdLaunchLogHelper.recordLog("FlashAdLoadManager", "executeAdLoader");
            LogUtils.debug("BaseAdLoadManagerImpl#preloadFlashAd --> start load ad");
        } catch (Exception e) {
            // A null error falls to the UNKNOW branch of reportLoadFailure, which records the
            // exception message.
            onLoadFailed(null, e.getMessage());
        }
    }

    /**
     * The ban source depends on the realtime-stop gray switch; a true result ends loadFlashAd with
     * STRATEGY_BAN.
     */
    private boolean isStrategyBan() {
        if (AdGreyUtils.isRealtimeStopEnable()) {
            return RealtimeStopManager.getInstance().hasRealtimeStrategy();
        } else {
            return AdStrategyBase.getInstance().isAdAvailable();
        }
    }

    @Override
    public void notifyEvent(RealtimeEvent event) {
        AdListener adListener = getAdListener();
        if (adListener != null) {
            switch (event) {
                case REALTIME_START:
                    WeiboAdTracking.getInstance().recordSplashLog(getClass().getName(),"notifyEvent","BaseAdLoadManagerImpl->notifyEvent：开始请求实时广告");
                    LogUtils.debug("realtime --> 开始请求实时广告");
                    adListener.onRealtimeStart();
                    break;
                case REALTIME_FINISH:
                    WeiboAdTracking.getInstance().recordSplashLog(getClass().getName(),"notifyEvent","BaseAdLoadManagerImpl->notifyEvent：实时广告请求结束");
                    LogUtils.debug("realtime --> 实时广告请求结束");
                    adListener.onRealtimeFinish();
                    break;
                case REALTIME_STRATEGY:
                    Map<String, Long> timeRange = RealtimeStopManager.getInstance().getTimeRange();
                    if (!CollectionUtils.isEmpty(timeRange)) {
                        // A missing start or end key makes longValue throw on null; the catch logs
                        // it and the listener is not called.
                        try {
                            long startTime = timeRange.get("start").longValue();
                            long endTime = timeRange.get("end").longValue();
                            adListener.onRealtimeStrategy(startTime, endTime);
                        } catch (Exception e) {
                            LogUtils.error(e);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSkip(boolean isSwitchBg) {
        // isSwitchBg is not forwarded; the attached ad is always told false.
        if (flashAd != null)
            flashAd.onSkip(false);
    }

    @Override
    public void onDisplayViewCreated() {
        AdLaunchLogHelper.recordLog("FlashAdLoadManager", "onDisplayViewCreated ####");
        // With preview support on, debug-only ads are kept out of the splash tracking log;
        // onLoadSuccess and createDisplayView use the same check.
        if (AdGreyUtils.isSupportPreviewAdEnable()) {
            if (adInfo != null && !adInfo.isOnlyDebugShow()) {
                WeiboAdTracking.getInstance().recordSplashLog(getClass().getName(),"onDisplayViewCreated","BaseAdLoadManagerImpl->onDisplayViewCreated：广告视图创建完成");
            }
        } else {
            WeiboAdTracking.getInstance().recordSplashLog(getClass().getName(),"onDisplayViewCreated","BaseAdLoadManagerImpl->onDisplayViewCreated：广告视图创建完成");
        }

        // Set before the listener runs, so isAdReady already returns true inside onReceiveAd.
        adReady = true;
        if (flashAd != null) {
            AdListener adListener = flashAd.getListener();
            if (adListener != null) {

                LogUtils.debug("BaseAdLoadManagerImpl#onDisplayViewCreated --> flashad is " + flashAd);

                adListener.onReceiveAd(flashAd);
            }
        }
    }

    @Override
    public void onLoadFailed(LoadError error, String message) {
        WeiboAdTracking.getInstance().recordSplashLog(getClass().getName(),"onLoadFailed","BaseAdLoadManagerImpl->onLoadFailed：error is " + error + " message is " + message);
        AdLaunchLogHelper.recordLog("FlashAdLoadManager", "onLoadFailed ####");
        LogUtils.debug("BaseAdLoadManagerImpl#onLoadFailed --> error is " + error + " message is " + message);

        if (error == LoadError.NO_REALTIME) {
            // 提前通知实时广告请求结束
            notifyEvent(RealtimeEvent.REALTIME_FINISH);
        }
        LoadResult result = new LoadResult(error, message);

        // Without the preload gray switch, failures are never parked.
        if (!AdGreyUtils.isFlashAdPreloadOptEnable()) {
            resetLoadState();
            reportLoadFailure(result);
            return;
        }

        // With an activity, WAIT_REALTIME starts the realtime fetch at once through
        // afterActivityCreate; other errors are reported now, except with the launch-id switch on
        // before the first resume. Example: NO_DATA, activity present, launch-id on, not yet
        // resumed: resetLoadState runs, the result is held, and reportLoadFailure runs on the
        // first resume.
        if (activityPresent) {
            if (error == LoadError.WAIT_REALTIME) {
                pendingLoadResult = result;
                afterActivityCreate();
            } else if (AdGreyUtils.isStrategyLaunchIdEnable()) {
                if (activityResumed) {
                    resetLoadState();
                    reportLoadFailure(result);
                } else {
                    resetLoadState();
                    pendingLoadResult = result;
                }
            } else {
                resetLoadState();
                reportLoadFailure(result);
            }
        } else {
            // No activity yet: the result is parked for afterActivityCreate; WAIT_REALTIME keeps
            // the load state because a realtime load is still to come.
            if (error != LoadError.WAIT_REALTIME) {
                resetLoadState();
            }
            pendingLoadResult = result;
        }
    }

    @Override
    public void onLoadSuccess(AdInfo adInfo) {
        if (AdGreyUtils.isSupportPreviewAdEnable()) {
            if (adInfo != null && !adInfo.isOnlyDebugShow()) {
                WeiboAdTracking.getInstance().recordSplashLog(getClass().getName(),"onLoadSuccess","BaseAdLoadManagerImpl->onLoadSuccess");
            }
        } else {
            WeiboAdTracking.getInstance().recordSplashLog(getClass().getName(),"onLoadSuccess","BaseAdLoadManagerImpl->onLoadSuccess");
        }
        AdLaunchLogHelper.recordLog("FlashAdLoadManager", "onLoadSuccess ####");
        LogUtils.debug("BaseBaseAdLoadManagerImpl#onLoadSuccess");

        // Stored before the null check, so a null adInfo also clears the previous one.
        this.adInfo = adInfo;
        if (adInfo == null) {
            onLoadFailed(null, "BaseBaseAdLoadManagerImpl#onLoadSuccess --> adInfo is null");
            return;
        }

        // 实时广告成功，通知实时广告请求结束
        if (adInfo.isRealtimeAd()) {
            notifyEvent(RealtimeEvent.REALTIME_FINISH);
        }

        LogUtils.debug("BaseBaseAdLoadManagerImpl#onLoadSuccess --> true");
        // An EMPTY ad counts as a failure for the attached FlashAd, since resetLoadState notifies
        // it, but is not sent to reportLoadFailure here.
        if (adInfo.getAdType().equals(AdInfo.AdType.EMPTY)) {
            LogUtils.debug("BaseBaseAdLoadManagerImpl#onLoadSuccess --> ad type is empty");

            resetLoadState();
        } else {
            // With no FlashAd attached yet, these flags let a later attachFlashAd build the view.
            loadAdSuccess = true;
            canShowAd = true;

            // FlashAd 已 attach 时直接创建广告视图
            if (flashAd != null) {
                LogUtils.debug("BaseBaseAdLoadManagerImpl#onLoadSuccess --> mFlashAd is attached");

                createDisplayView();
            }
        }
    }

    /**
     * Runs when the first activity is seen, and right after a WAIT_REALTIME failure while an
     * activity is present.
     */
    private void afterActivityCreate() {
        AdLaunchLogHelper.recordLog("FlashAdLoadManager", "afterActivityCreate ####");
        LoadResult result = this.pendingLoadResult;
        if (result != null) {
            if (result.error == LoadError.WAIT_REALTIME) {
                // The worker prepares a Looper, starts the fetch, then loops; onLoaded quits the
                // Looper of the thread it runs on, which ends this loop when that is this thread.
                ThreadPoolManager3.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A reused pool thread still holds the Looper quit by an earlier load.
                        if (Looper.myLooper() != null) {
                            // A new Thread starts with no Looper, so this same Runnable passes the
                            // check on its second run.
                            new Thread(this).start();
                            return;
                        }
                        try {
                            if (Looper.myLooper() == null) {
                                Looper.prepare();
                            }
                        } catch (Exception e) {
                        }
                        loadRealtimeAd(FlashAdLoadManagerImpl.this.appContext);
                        try {
                            if (Looper.myLooper() != null) {
                                Looper.loop();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                // Cleared at once: the realtime result comes back through dispatchLoadResult, not
                // through this slot.
                this.pendingLoadResult = null;
            } else if (!AdGreyUtils.isStrategyLaunchIdEnable()) {
                // 开启 StrategyLaunchId 时保留 pendingLoadResult，等待 onActivityResumed 回调时再执行
                reportLoadFailure(result);
                this.pendingLoadResult = null;
            }
        }
    }

    private void afterActivityResumed() {
        AdLaunchLogHelper.recordLog("FlashAdLoadManager", "afterActivityResumed ####");
        LoadResult result = this.pendingLoadResult;
        // WAIT_REALTIME results are left for afterActivityCreate, which starts the realtime fetch
        // instead of reporting.
        if (result != null && result.error != LoadError.WAIT_REALTIME) {
            reportLoadFailure(result);
            this.pendingLoadResult = null;
        }
    }

    /**
     * Full reset at the start of a load: also drops the attached FlashAd, the position id and the
     * display creator, and leaves canShowAd false.
     */
    public void resetState() {
        posId = null;
        flashAd = null;
        adInfo = null;
        adReady = false;
        loadAdSuccess = false;
        canShowAd = false;
        switchBackground = false;
        displayViewCreator = null;
    }

    /**
     * Failure reset: canShowAd becomes true while loadAdSuccess is false, so a later attachFlashAd
     * reports failure; an already attached FlashAd is told now through notifyLoadFailed.
     */
    public void resetLoadState() {
        adInfo = null;
        adReady = false;
        loadAdSuccess = false;
        canShowAd = true;
        notifyLoadFailed();
    }

    @Override
    public boolean attachFlashAd(FlashAd flashAd) {
        LogUtils.debug("BaseBaseAdLoadManagerImpl#attachFlashAd --> flashad is " + flashAd);
        this.flashAd = flashAd;

        LogUtils.debug("ABasedLoadManagerImpl#attachFlashAd --> loadAdSuccess is " + loadAdSuccess);
        // Trace: attach while loading (false, false) returns true and waits; after success (true,
        // true) builds the view; after failure (true, false) notifies failure and returns false.
        return tryShowAd(canShowAd, loadAdSuccess);
    }

    @Override
    public void detachFlashAd() {
        // After detaching, listener calls find no FlashAd and are skipped; the load flags stay, so
        // a new attach still sees the last result.
        if (flashAd != null) {
            flashAd = null;
        }

        if (displayViewCreator != null) {
            displayViewCreator = null;
        }
    }

    public boolean tryShowAd(boolean canShowAd, boolean loadAdSuccess) {
        if (canShowAd) {
            if (loadAdSuccess) {
                createDisplayView();
                return true;
            } else {
                notifyLoadFailed();
                return false;
            }
        }
        return true;
    }

    public void createDisplayView() {
        // Needs an image URL or inline Base64 image and an attached FlashAd; otherwise the load
        // becomes an INTERNAL_ERROR failure, which resets the load state.
        if ((TextUtils.isEmpty(adInfo.getImageUrl()) && TextUtils.isEmpty(adInfo.getImageBase64())) || flashAd == null) {
            onLoadFailed(LoadError.INTERNAL_ERROR, flashAd == null ? "flashAd == null" : "adInfo imageUrl empty");
            return;
        }

        WBAdSdk.recordPreloadTimeLog(3);

        if (AdGreyUtils.isSupportPreviewAdEnable()) {
            if (adInfo != null && !adInfo.isOnlyDebugShow()) {
                WeiboAdTracking.getInstance().recordSplashLog(getClass().getName(),"startCreateDisplayView","BaseAdLoadManagerImpl->startCreateDisplayView；开始创建广告视图");
            }
        } else {
            WeiboAdTracking.getInstance().recordSplashLog(getClass().getName(),"startCreateDisplayView","BaseAdLoadManagerImpl->startCreateDisplayView；开始创建广告视图");
        }

        LogUtils.debug("BaseAdLoadManagerImpl#startCreateDisplayView Thread is " + Thread.currentThread());
        AdLaunchLogHelper.recordLog("FlashAdLoadManager", "CreateDisplayView ####");

        // A new display creator is made on each call; the field holds the latest one until detach
        // or resetState.
        displayViewCreator = new AdDisplayManagerImpl(appContext, this);
        displayViewCreator.createDisplayView(flashAd, adInfo);
    }

    public void notifyLoadFailed() {
        AdListener adListener = getAdListener();
        if (adListener != null) {
            LogUtils.debug("BaseAdLoadManagerImpl#notifyLoadFailed");
            // The error argument is null, and the FlashAd is dismissed right after the listener is
            // told.
            adListener.onFailedToReceiveAd(flashAd, null);
            flashAd.dismiss(false);
        }
    }

    private AdListener getAdListener() {
        return flashAd != null ? flashAd.getListener() : null;
    }

    private void loadRealtimeAd(Context context) {
        // Starts a fresh tracking session for this realtime attempt before REALTIME_START is sent.
        AdTrackLogger.resetSessionId();
        AdTrackLogger.trackRealtime("should", (Bundle) null);
        notifyEvent(RealtimeEvent.REALTIME_START);

        new RealtimeAdManager().fetchRealTimeAdInfo(context, new AdLoaderFromCacheHelper.LoadCallback() {
            @Override
            public void onLoaded(AdInfo adInfo, LoadError error) {
                // The result is handed on through HandlerUtil.post rather than handled on the
                // callback's thread; quitting the Looper afterwards ends the worker's Looper.loop
                // when onLoaded runs there.
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchLoadResult(adInfo, error);
                    }
                });
                if (Looper.myLooper() != null) {
                    Looper.myLooper().quitSafely();
                }
            }

            @Override
            public void onRealtimeEvent(RealtimeEvent event) {
                FlashAdLoadManagerImpl.this.notifyEvent(event);
            }
        });
    }

    private void reportLoadFailure(LoadResult result) {
        if (result == null)
            return;
        LoadError error = result.error;
        String message = result.message;

        // EMPTY and TEENAGER_MODE do not count as an ad request for the strategy; every other
        // error, null included, is reported before the impression failure is tracked.
        if (error != LoadError.EMPTY && error != LoadError.TEENAGER_MODE) {
            if (AdGreyUtils.isRealtimeStopEnable()) {
                RealtimeStopManager.getInstance().reportAdRequest(getPosId(), null);
            } else {
                AdStrategyBase.getInstance().requestAd(getPosId(), "", false);
            }
        }

        try {
            // Each known error maps to its own impression-failure reason; null and other errors
            // use UNKNOW with the caller's message.
            if (error == LoadError.NO_DATA) {
                AdTrackLogger.trackImpFailed(getPosId(), "数据库无数据", AdTrackLogger.ImpFailReason.NODATA);
            } else if (error == LoadError.NO_REALTIME) {
                AdTrackLogger.trackImpFailed(getPosId(), "实时广告失败", AdTrackLogger.ImpFailReason.NO_REALTIME);
            } else if (error == LoadError.CACHE_INVALID) {
                AdTrackLogger.trackImpFailed(getPosId(), "素材损坏", AdTrackLogger.ImpFailReason.CACHE_INVALID);
            } else if (error == LoadError.EMPTY) {
                AdTrackLogger.trackImpFailed(getPosId(), "轮播到空广告", AdTrackLogger.ImpFailReason.AD_TYPE_EMPTY);
            } else if (error == LoadError.TEENAGER_MODE) {
                AdTrackLogger.trackImpFailed(getPosId(), "青少年模式", AdTrackLogger.ImpFailReason.TEENAGER_MODE);
            } else if (error == LoadError.STRATEGY_BAN) {
                AdTrackLogger.trackImpFailed(getPosId(), "策略引擎决定不展示广告", AdTrackLogger.ImpFailReason.STRATEGY_BAN);
            } else if (error == LoadError.REALTIME_STOP_BAN) {
                AdTrackLogger.trackImpFailed(getPosId(), "实时停投禁止展示广告", AdTrackLogger.ImpFailReason.REALTIME_STOP_BAN);
            } else {
                AdTrackLogger.trackImpFailed(getPosId(), message, AdTrackLogger.ImpFailReason.UNKNOW);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    private void dispatchLoadResult(AdInfo adInfo, LoadError error) {
        // A non-null error wins even when adInfo is also given.
        if (error != null) {
            onLoadFailed(error, null);
        } else {
            onLoadSuccess(adInfo);
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getPosId() {
        return posId;
    }

    @Override
    public boolean hasActivity() {
        return activityPresent;
    }

    @Override
    public boolean isAdReady() {
        return adReady;
    }

    @Override
    public boolean isSwitchBackground() {
        return switchBackground;
    }
}
