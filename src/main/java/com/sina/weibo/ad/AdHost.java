/*
 * Declares what an ad host supplies to the ad code: its Context, display metrics, ad view and
 * position id, plus callbacks for load progress in seconds, a loaded ad, a failure code and a
 * refreshed cache.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.util.DisplayMetrics;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.model.AdRequest;
import com.sina.weibo.mobileads.view.IAd;

/**
 * Title: AdHost.java<br>
 * Description: 广告host<br>
 */
public interface AdHost {

    Context getContext();

    void onAdProgress(int second);

    void onAdLoaded(AdInfo adInfo);

    void onAdFailed(AdRequest.ErrorCode errorCode);

    IAd getAdView();

    DisplayMetrics getDisplayMetrics();

    boolean isAdReady();

    AdInfo getAdInfo();

    String getPosId();

    void onRefreshCacheSuccess();

}
