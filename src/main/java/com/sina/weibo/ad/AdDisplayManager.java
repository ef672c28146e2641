package com.sina.weibo.ad;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.view.FlashAd;

/**
 * Builds the views of a preloaded splash ad into its FlashAd.
 */
public interface AdDisplayManager extends AdViewBuilder.LoadCallback {
    void createDisplayView(FlashAd flashAd, AdInfo adInfo);
}
