/*
 * Builds the splash ad on screen by stacking views into the container that the FlashAd's manager
 * supplies, then posts DisplayViewCreatedTask so the load manager hears onDisplayViewCreated on a
 * later handler turn. Any failure to build goes through notifyLoadFailed, which also posts its
 * callback. createDisplayView stores the container in a field that addSkipButtonLayout reads, so
 * it must run before any skip button is added. onResult handles the failure signal: it skips the
 * ad and logs the cached image's size.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sina.weibo.mobileads.load.FlashAdLoadManager;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.AdUtil;
import com.sina.weibo.mobileads.view.AdClickView;
import com.sina.weibo.mobileads.view.FlashAd;

import java.io.File;

public class AdDisplayManagerImpl implements AdDisplayManager {

    public FlashAdLoadManager loadManager;
    public Context context;
    public ViewGroup container;


    public AdDisplayManagerImpl(Context context, FlashAdLoadManager loadManager) {
        this.context = context;
        this.loadManager = loadManager;

    }

    public static FlashAdLoadManager getLoadManager(AdDisplayManagerImpl manager) {
        return manager.loadManager;
    }

    /**
     * 创建广告View，后面所有的View增加，初始化操作都放在这里
     *
     * @param adInfo
     */
    @Override
    public void createDisplayView(FlashAd flashAd, AdInfo adInfo) {
        if (flashAd == null || adInfo == null) {
            notifyLoadFailed("AdDisplayManagerImpl#createDisplayView --> flashAd == null || adInfo == null");
            return;
        }
        // Assigned before any addView call; addSkipButtonLayout relies on this field rather than
        // taking the container as a parameter.
        container = flashAd.getAdManager().getContainer();
        // A caller-provided view wins and is tagged with the ad type; only when it is null does
        // AdViewBuilder build one.
        View externalDisplayView = flashAd.getExternalView(adInfo);
        if (externalDisplayView != null) {
            externalDisplayView.setTag(adInfo.getAdType());
        } else {
            externalDisplayView = AdViewBuilder.getInstance(context).createView(adInfo, flashAd, this);
        }
        if (externalDisplayView == null) {
            notifyLoadFailed("create display view failed");
            return;
        }
        // Index 0 places the ad content beneath every overlay added afterwards (click area, tag
        // text, logos, skip button), because those calls append on top.
        container.addView(externalDisplayView, 0);
        // 增加点击区域View
        if (adInfo.getClickRects() != null && adInfo.getClickRects().size() > 0) {
            AdClickView adClickView = new AdClickView(context, adInfo,
                    flashAd.getExternalLottieViewCreator(), flashAd);
            flashAd.setFlashAdActionListener(adClickView);
            adClickView.setOnAdClickListener(flashAd);
            container.addView(adClickView);
        }
        //增加广告文字标签
        String positionRatioPairsStr = adInfo.getAdTagStr();
        if (!TextUtils.isEmpty(positionRatioPairsStr)) {
            // Half-screen ads use a smaller tag text size of 10; all others use 12.
            int textSize = adInfo.isHalfScreenAd() ? 10 : 12;
            View textView = AdViewBuilder.getInstance(context).buildTopText(positionRatioPairsStr, adInfo.getExternalLogo(),textSize, adInfo.getAdTagPosition());
            container.addView(textView);
        }
        // 增加顶部logo
        boolean addLogo = adInfo.isAddLogo();
        int topLogo = flashAd.getFullTopLogo();
        // The top logo needs the ad's flag, a positive logo id and a full-screen ad; half-screen
        // ads get a bottom logo group instead.
        if (addLogo && topLogo > 0 && !adInfo.isHalfScreenAd()) {
            View logoView = AdViewBuilder.getInstance(context).buildTopLogo(topLogo);
            container.addView(logoView);
        }
        //增加半屏广告bottom logo
        if (adInfo.isHalfScreenAd()) {
            if (AdGreyUtils.isSplashLayoutOptEnable() && adInfo.isUseNewLayout()) {
                View logoGroupView = AdViewBuilder.getInstance(context).buildBottomLogoGroup(adInfo, DisplayUtils2.dpToPx(context, 126.0F), flashAd,
                        adInfo.getSkipButtonType());
                container.addView(logoGroupView);
            } else {
                float proption = adInfo.getContentProportion();
                int screenWidth = DisplayUtils2.getScreenWidth(context);
                int screenHeight = AdUtil.getAdContentHeight(context);
                // Example: width 1080 and proportion 0.75 give adHeight 1440; with a content
                // height of 1920 the logo group gets a bottom margin of 480, filling the space
                // below the image.
                int adHeight = (int) (screenWidth / proption);
                int bottomMargin = screenHeight - adHeight;
                View logoGroupView = AdViewBuilder.getInstance(context).buildBottomLogoGroup(adInfo, bottomMargin, flashAd,
                        adInfo.getSkipButtonType());
                container.addView(logoGroupView);
            }
            // In this branch the skip button style is fixed at 2 and is added only when the grey
            // switch is on or the position is 1.
            if (AdGreyUtils.isSkipButtonTopEnable() || adInfo.getSkipButtonPosition() == 1) {
                addSkipButtonLayout(flashAd, 2, adInfo.getSkipButtonPosition());
            }
        } else {
            // 增加跳过按钮
            addSkipButtonLayout(flashAd, adInfo.getSkipButtonType(), adInfo.getSkipButtonPosition());
        }
        container.setVisibility(View.VISIBLE);
        //异步 显示
        HandlerUtil.post(new DisplayViewCreatedTask());
    }

    /**
     * 增加跳过按钮
     */
    private void addSkipButtonLayout(FlashAd flashAd, int skipButtonStyleId, int skipButtonPositionId) {
        // A style id of 0 means no skip button, so nothing is added.
        if (skipButtonStyleId != 0) {
            RelativeLayout skipButtonLayout = AdViewBuilder.getInstance(context).buildPositionedSkipButton(flashAd, skipButtonStyleId, skipButtonPositionId);
            container.addView(skipButtonLayout);
        }
    }

    /**
     * 创建显示对象成功
     */
    public class DisplayViewCreatedTask implements Runnable {

        @Override
        public void run() {
            // Read through the static accessor; with no load manager the creation event is
            // dropped.
            if (AdDisplayManagerImpl.getLoadManager(AdDisplayManagerImpl.this) != null) {
                AdDisplayManagerImpl.getLoadManager(AdDisplayManagerImpl.this).onDisplayViewCreated();
            }
        }
    }

    @Override
    public void onResult(boolean success) {
        // Acts only on failure, and only when there is a load manager with a current ad.
        if (!success && loadManager != null && loadManager.getAdInfo() != null) {
            loadManager.onSkip(false);
            AdInfo adInfo = loadManager.getAdInfo();
            String path = AdUtil.getAdMd5Path(adInfo.getImageUrl());
            File file = new File(path);
            // File.length returns 0 when the cached file is missing, so the logged size also
            // covers an absent image.
            long fileLength = file.length();
            AdTrackLogger.trackResourceInvalid(adInfo, fileLength, "image decode failed");
        }
    }

    private void notifyLoadFailed(final String msg) {
        // With no load manager the failure is not reported anywhere.
        if (loadManager == null) {
            return;
        }
        // Posted rather than called directly, so the callback arrives on the handler's thread
        // after createDisplayView has returned.
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                AdDisplayManagerImpl.getLoadManager(AdDisplayManagerImpl.this).onLoadFailed(null, msg);
            }
        });
    }

}
