/*
 * Drives a splash ad for one placement: it checks strategy bans, starts a loader, and on resume
 * stacks the ad's views into the container before telling the listener. Failures from any step go
 * through onAdError, which notifies the listener, reports an empty request to the strategy side
 * and logs a fail reason. Clicks and exposures fan out to the click/impression logger, third-party
 * monitor URLs and the event dispatcher. The expected order is loadAd, then onAdLoaded to store
 * the AdInfo, then onResume to build the views; onResume reports a failure if no AdInfo has been
 * stored.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.weibo.ad.AdTrackLogger.ImpFailReason;
import com.sina.weibo.mobileads.WBAdSdk;
import com.sina.weibo.mobileads.controller.WeiboAdTracking;
import com.sina.weibo.mobileads.display.ExternalLottieViewCreator;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.model.AdRequest;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.util.MonitorUtils;
import com.sina.weibo.mobileads.view.AdClickView;
import com.sina.weibo.mobileads.view.FlashAd;
import com.sina.weibo.mobileads.view.IAd;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SplashAdController extends AdViewBase {
    /**
     * Sentinel meaning no display duration was given; it is exempt from the minimum clamp below.
     */
    public static int unsetDelay = -1;
    /**
     * Floor applied to any explicit display duration, in the same units the caller passes.
     */
    public static int minDisplayTime = 300000;
    /**
     * Set on any click progress and cleared when a new ad is loaded; isAdReady returns it.
     */
    public boolean clicked = false;
    public long displayDuration;
    public ExternalLottieViewCreator lottieViewCreator;
    public AdContainer adContainer;

    public SplashAdController(Context context, IAd adView, String posId, int displayDuration) {
        super(context, adView, posId);
        this.displayDuration = displayDuration;
        // Example: a duration of 1000 becomes 300000, while -1 stays -1 because it matches
        // unsetDelay.
        if (this.displayDuration != unsetDelay && this.displayDuration < minDisplayTime) {
            this.displayDuration = minDisplayTime;
        }
        AdUtil.registerUserActivityReceiver(context.getApplicationContext());
    }

    public void setLottieViewCreator(ExternalLottieViewCreator lottieViewCreator) {
        this.lottieViewCreator = lottieViewCreator;
    }

    private synchronized void notifyFailed(AdRequest.ErrorCode errorCode) {
        // The pending load task is dropped before the listener runs, so a failure always leaves no
        // task referenced.
        this.timeoutTask = null;
        if (this.listener != null) {
            this.listener.onFailedToReceiveAd(this.adView, errorCode);
        }
    }

    @Override
    public final synchronized void destroy() {
        // FlashAd views skip the base teardown entirely; any other view gets the base destroy.
        if (!(this.adView instanceof FlashAd)) {
            super.destroy();
        }
    }

    @Override
    public final synchronized void loadAd() {
        try {
            // A load already in flight makes repeated calls no-ops instead of starting a second
            // loader.
            if (isLoading()) {
                return;
            }
            if (getContext() == null) {
                onAdError(null, "context is null");
                return;
            }
            boolean onlyDebugShow = false;
            // Debug-only ads bypass the strategy ban and never start a loader; they rely on an
            // AdInfo already set.
            if (this.getAdInfo() != null) {
                onlyDebugShow = this.getAdInfo().isOnlyDebugShow();
            }
            if (!onlyDebugShow && isStrategyBanned()) {
                onAdError(AdRequest.ErrorCode.STRATEGY_BAN, "策略引擎决定本次不展示广告");
                return;
            }
            // Only FlashAd views get a loader; for other views the method returns after the checks
            // without reporting anything.
            if (this.adView instanceof FlashAd) {
                this.destroyed = false;
                if (!onlyDebugShow) {
                    this.timeoutTask = AdLoader.create(this);
                    this.timeoutTask.load();
                }
            }
        } catch (Exception e) {
            // Any exception during the checks or loader start is turned into an unknown-reason
            // failure carrying the exception message.
            onAdError(null, e.getMessage());
        }
    }

    @Override
    public final synchronized void onRefreshCacheSuccess() {
        if (this.listener != null) {
            this.listener.onRefreshCacheSuccess();
        }
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        this.clicked = false;
        this.adInfo = adInfo;
    }

    @Override
    public void onResume() {
        // Returns early on a missing AdInfo, an EMPTY ad type or an empty image URL; EMPTY goes to
        // notifyFailed directly, so that case is not sent through onAdError's strategy reporting
        // or fail-reason logging.
        this.destroyed = true;
        if (adInfo == null) {
            onAdError(null, "adInfo is null");
            return;
        }
        if (adInfo.getAdType().equals(AdInfo.AdType.EMPTY)) {
            notifyFailed(null);
            return;
        }
        if (TextUtils.isEmpty(adInfo.getImageUrl())) {
            onAdError(null, "ImageUrl is null");
            return;
        }
        this.timeoutTask = null;
        // A view supplied by the FlashAd takes priority and is tagged with the ad type; only when
        // it returns null does the builder create one.
        View view = ((FlashAd)this.adView).getExternalView(adInfo);
        if (view != null) {
            view.setTag(adInfo.getAdType());
        } else {
            view = AdViewBuilder.getInstance(getContext()).createView(adInfo, this.adView, this);
        }
        if (view == null) {
            onAdError(null, "create display view failed");
            return;
        }
        // Inserted at index 0 so the creative sits beneath every overlay added afterwards: click
        // areas, tag text, logo, bottom group and skip button.
        getContainer().addView(view, 0);
        AdClickView adClickView;
        // The click overlay is created only when the ad defines click rectangles; it is also kept
        // as the ad container and forwards clicks to the FlashAd.
        if (adInfo.getClickRects() != null && adInfo.getClickRects().size() > 0) {
            adClickView = new AdClickView(getContext(), adInfo, this.lottieViewCreator, (FlashAd) this.adView);
            setAdContainer(adClickView);
            adClickView.setOnAdClickListener((FlashAd)adView);
            getContainer().addView(adClickView);
        }
        boolean isHalfScreen = adInfo.isHalfScreenAd();
        String adTag = adInfo.getAdTagStr();
        if (!TextUtils.isEmpty(adTag)) {
            // Half-screen ads get a 10 margin for the tag text, full-screen ads 12.
            int margin = isHalfScreen ? 10 : 12;
            View tagView = AdViewBuilder.getInstance(getContext()).buildTopText(adTag, adInfo.getExternalLogo(), margin, adInfo.getAdTagPosition());
            getContainer().addView(tagView);
        }
        boolean addLogo = adInfo.isAddLogo();
        int topLogo = adView.getFullTopLogo();
        // The top logo is only for full-screen ads that request it and whose view reports a
        // positive logo resource.
        if (addLogo && topLogo > 0 && !isHalfScreen) {
            View logo = AdViewBuilder.getInstance(getContext()).buildTopLogo(topLogo);
            getContainer().addView(logo);
        }
        if (isHalfScreen) {
            // With the layout flag on and the ad opting in, the bottom group gets a fixed 126dp
            // height; otherwise it fills whatever the content area leaves below the creative.
            if (AdGreyUtils.isSplashLayoutOptEnable() && adInfo.isUseNewLayout()) {
                View halfScreenHeader = AdViewBuilder.getInstance(getContext()).buildBottomLogoGroup(adInfo, DisplayUtils2.dpToPx(getContext(), 126.0F), adView, adInfo.getSkipButtonType());
                getContainer().addView(halfScreenHeader);
            } else {
                float adContentProportion = adInfo.getContentProportion();
                int screenWidth = DisplayUtils2.getScreenWidth(getContext());
                // Example: a 1080px-wide screen and proportion 0.75 give 1440px for the creative;
                // with a 2200px content height the bottom group gets 760px.
                int halfScreenHeight = (int) (screenWidth / adContentProportion);
                int contentHeight = AdUtil.getAdContentHeight(getContext());
                int leftHeight = contentHeight - halfScreenHeight;
                View halfScreenHeader = AdViewBuilder.getInstance(getContext()).buildBottomLogoGroup(adInfo, leftHeight, adView, adInfo.getSkipButtonType());
                getContainer().addView(halfScreenHeader);
            }
            // Half-screen ads only get a separate skip layout, always type 2, when the top-skip
            // flag is on or the ad asks for position 1.
            if (AdGreyUtils.isSkipButtonTopEnable() || adInfo.getSkipButtonPosition() == 1) {
                addSkipLayout(2, adInfo.getSkipButtonPosition());
            }
        } else {
            addSkipLayout(adInfo.getSkipButtonType(), adInfo.getSkipButtonPosition());
        }
        // The container is made visible only after all layers are attached, and the listener hears
        // of the ad after that.
        getContainer().setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onReceiveAd(adView);
        }
    }

    public void setAdContainer(AdContainer container) {
        this.adContainer = container;
    }

    @Override
    public void onAdProgress(int triggerType) {
        // The click is recorded before the null checks, so isAdReady turns true even when nothing
        // else happens.
        clicked = true;
        Context context = getContext();
        if (adInfo == null || context == null) {
            return;
        }
        // A close-ad URL suppresses click logging and monitor pings, but the dispatcher below
        // still receives the click.
        if (!"wbad://closead".equalsIgnoreCase(AdViewBase.clickUrl)) {
            Bundle params = new Bundle();
            // A trigger type of -1 means none, so the key is left out rather than sent as -1.
            if (triggerType != -1) {
                params.putInt("trigger_type", triggerType);
            }
            String plan = adInfo.getSelectedClickPlan();
            params.putString("click_plan", TextUtils.isEmpty(plan) ? "no_match_plan" : plan);
            AdInfo.CreativeInfo bean = adInfo.getCurResBean();
            // The creative id comes from the ad itself when the new-creative flag is on, otherwise
            // from the current resource bean under the time-widget flag; with neither, no id is
            // sent.
            if (AdGreyUtils.isSupportNewCreativeEnable()) {
                params.putString("creative_id", adInfo.getCreativeId());
            } else if (AdGreyUtils.isSupportTimeWidgetEnable() && bean != null) {
                params.putString("creative_id", bean.getCreativeId());
            }
            putClickRectInfo(params);
            AdTrackLogger.trackAdClick(adInfo.getAdId(), adInfo.getPosId(), AdViewBase.clickUrl, params);
            String monitorUrls = adInfo.getMonitorUrl();
            if (!TextUtils.isEmpty(monitorUrls)) {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("adid", adInfo.getAdId());
                if (AdGreyUtils.isSupportNewCreativeEnable()) {
                    paramMap.put("creative_id", adInfo.getCreativeId());
                } else if (AdGreyUtils.isSupportTimeWidgetEnable() && bean != null) {
                    paramMap.put("creative_id", bean.getCreativeId());
                }
                WeiboAdTracking.getInstance().onClickAll(MonitorUtils.getMonitorInfos(monitorUrls), paramMap);
            }
        }
        AdEventDispatcher.getInstance().onClick(adInfo, AdViewBase.clickUrl);
    }

    /**
     * Debug-only ads produce no page view, strategy report, dispatcher event, impression log or
     * monitor ping.
     */
    public void onAdExposed(AdInfo adInfo) {
        if (adInfo.isOnlyDebugShow()) {
            return;
        }
        // Page views are stored only for non-realtime ads, in the PV database or the per-position
        // cache depending on the new-creative flag.
        if (!adInfo.isRealtimeAd()) {
            if (AdGreyUtils.isSupportNewCreativeEnable()) {
                AdPvDatabase pvDatabase = AdPvDatabase.getInstance(getContext());
                pvDatabase.recordPv(WBAdSdk.getUid(), adInfo);
            } else {
                AdCacheManager.getInstance(getContext()).recordPv(WBAdSdk.getUid(), getPosId(), adInfo);
            }
        }
        AdUtil.checkAdShowCount(adInfo);
        // True when this non-realtime ad's id equals the ad the current strategy picked; realtime
        // ads always report false.
        boolean arbitrated = false;
        if (AdGreyUtils.isRealtimeStopEnable()) {
            if (!adInfo.isRealtimeAd()) {
                AdStrategy adStrategy = RealtimeStopManager.getInstance().getCurrentStrategy();
                // A strategy that is missing or not set to show leaves the exposure unarbitrated.
                if (adStrategy != null && adStrategy.isShow()) {
                    arbitrated = TextUtils.equals(adInfo.getAdId(), adStrategy.getAdId());
                }
            }
            // Either branch reports the request, so the strategy side learns of every exposure,
            // not just arbitrated ones.
            RealtimeStopManager.getInstance().reportAdRequest(adInfo.getPosId(), adInfo);
        } else {
            if (!adInfo.isRealtimeAd()) {
                arbitrated = TextUtils.equals(adInfo.getAdId(), AdStrategyBase.getInstance().getAdId());
            }
            AdStrategyBase.getInstance().requestAd(adInfo.getPosId(), adInfo.getAdId(), arbitrated);
        }
        AdEventDispatcher.getInstance().onExpose(adInfo);
        AdInfo.CreativeInfo creativeInfo = adInfo.getCurResBean();
        AdTrackLogger.trackAdImpression(adInfo.getAdId(), adInfo.getPosId(), adInfo.getAdType().getValue(), "splash", arbitrated, adInfo.getSelectedClickPlan(), creativeInfo, adInfo.getCreativeId());
        String monitorUrls = adInfo.getMonitorUrl();
        if (!TextUtils.isEmpty(monitorUrls)) {
            Map<String, String> params = new HashMap<>();
            params.put("adid", adInfo.getAdId());
            // Same creative id precedence as for clicks, using the bean read above.
            if (AdGreyUtils.isSupportNewCreativeEnable()) {
                params.put("creative_id", adInfo.getCreativeId());
            } else if (AdGreyUtils.isSupportTimeWidgetEnable() && creativeInfo != null) {
                params.put("creative_id", creativeInfo.getCreativeId());
            }
            WeiboAdTracking.getInstance().onExposeAll(MonitorUtils.getMonitorInfos(monitorUrls), params);
        }
    }

    /**
     * Adds the click area and a rectangle string of left_top_right_bottom_proportion, e.g.
     * 10_20_300_400_0.75; it does nothing if the click source, bundle or AdInfo is null.
     */
    private void putClickRectInfo(Bundle extras) {
        AdInfo.AdClickSource clickSource = getAdInfoExtra();
        if (clickSource == null || extras == null || adInfo == null) {
            return;
        }
        extras.putInt("click_area_p", clickSource.getClickArea());
        extras.putString("click_rect_info", clickSource.getLeft() + "_" + clickSource.getTop() + "_"
                + clickSource.getRight() + "_" + clickSource.getBottom() + "_"
                + adInfo.getContentProportion());
    }

    @Override
    public final synchronized void onAdError(AdRequest.ErrorCode errorCode, String message) {
        // The listener is told first, so logging failures below cannot stop the failure from being
        // delivered.
        notifyFailed(errorCode);
        // EMPTY and teenager mode are not reported as empty requests; every other code, including
        // null, reports one with no ad id.
        if (errorCode != AdRequest.ErrorCode.EMPTY && errorCode != AdRequest.ErrorCode.TEENAGER_MODE) {
            if (AdGreyUtils.isRealtimeStopEnable()) {
                RealtimeStopManager.getInstance().reportAdRequest(getPosId(), null);
            } else {
                AdStrategyBase.getInstance().requestAd(getPosId(), "", false);
            }
        }
        // Known codes map to fixed fail reasons; any other code, including null, logs the caller's
        // message as an unknown reason. Logging exceptions are swallowed so error handling never
        // throws.
        try {
            if (errorCode == AdRequest.ErrorCode.NO_FILL) {
                AdTrackLogger.trackImpFailed(getPosId(), "数据库无数据", ImpFailReason.NODATA);
            } else if (errorCode == AdRequest.ErrorCode.CACHE_INVALID) {
                AdTrackLogger.trackImpFailed(getPosId(), "素材损坏", ImpFailReason.CACHE_INVALID);
            } else if (errorCode == AdRequest.ErrorCode.EMPTY) {
                AdTrackLogger.trackImpFailed(getPosId(), "轮播到空广告", ImpFailReason.AD_TYPE_EMPTY);
            } else if (errorCode == AdRequest.ErrorCode.TEENAGER_MODE) {
                AdTrackLogger.trackImpFailed(getPosId(), "青少年模式", ImpFailReason.TEENAGER_MODE);
            } else if (errorCode == AdRequest.ErrorCode.STRATEGY_BAN) {
                AdTrackLogger.trackImpFailed(getPosId(), "策略引擎决定不展示广告", ImpFailReason.STRATEGY_BAN);
            } else if (errorCode == AdRequest.ErrorCode.REALTIME_STOP_BAN) {
                AdTrackLogger.trackImpFailed(getPosId(), "实时停投禁止展示广告", ImpFailReason.REALTIME_STOP_BAN);
            } else {
                AdTrackLogger.trackImpFailed(getPosId(), message, ImpFailReason.UNKNOW);
            }
        } catch (Exception ignored) {
        }
    }

    private void addSkipLayout(int skipButtonType, int skipButtonPosition) {
        // Type 0 means no skip button, so nothing is added.
        if (skipButtonType != 0) {
            RelativeLayout contentView = AdViewBuilder.getInstance(getContext()).buildPositionedSkipButton((FlashAd) this.adView, skipButtonType, skipButtonPosition);
            getContainer().addView(contentView);
        }
    }

    @Override
    public final synchronized void onAdFailed(AdRequest.ErrorCode errorCode) {
        if (listener != null) {
            listener.onRefreshCacheFail();
        }
    }

    @Override
    public void onResult(boolean success) {
        // A failed result skips the ad without a user action and logs the cached image's size; a
        // missing file gives a length of 0.
        if (!success) {
            if (adView != null) {
                adView.onSkip(false);
            }
            if (getAdInfo() != null) {
                AdInfo adInfo = getAdInfo();
                String file = AdUtil.getAdMd5Path(adInfo.getImageUrl());
                long length = new File(file).length();
                AdTrackLogger.trackResourceInvalid(adInfo, length, "image decode failed");
            }
        }
    }

    /**
     * @return whether the ad has been clicked
     */
    @Override
    public boolean isAdReady() {
        return clicked;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void onFailure(AdRequest.ErrorCode errorCode) {
        // Delegates so loader callbacks share the synchronized failure path.
        onAdFailed(errorCode);
    }

    @Override
    public void onSuccess() {
        // Delegates so a loader success reaches the listener as a cache refresh.
        onRefreshCacheSuccess();
    }

    public AdContainer getAdContainer() {
        return adContainer;
    }

    public ExternalLottieViewCreator getLottieViewCreator() {
        return lottieViewCreator;
    }

    /**
     * Whether the realtime stop manager or the strategy engine bans showing the ad.
     */
    private boolean isStrategyBanned() {
        if (AdGreyUtils.isRealtimeStopEnable()) {
            // When realtime stop is enabled, only that manager decides; the strategy engine is not
            // consulted.
            return RealtimeStopManager.getInstance().hasRealtimeStrategy();
        }
        return AdStrategyBase.getInstance().isAdAvailable();
    }
}
