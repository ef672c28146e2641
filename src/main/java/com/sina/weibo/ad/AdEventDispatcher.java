/*
 * Sends splash ad events through one shared instance to WeiboAdTracking.recordActionLog under the
 * "ad_event" group. Each event starts from a bundle with the ad's id and position, which is empty
 * when the ad is null. Click, close and card exposure then add one key of their own: click URL,
 * close reason or card type.
 */
package com.sina.weibo.ad;

import android.os.Bundle;

import com.sina.weibo.mobileads.controller.WeiboAdTracking;
import com.sina.weibo.mobileads.model.AdInfo;

/**
 * Writes the splash ad's events (exposure, click, close) to the host's action log.
 */
public class AdEventDispatcher {

    public static final AdEventDispatcher instance = new AdEventDispatcher();

    public static AdEventDispatcher getInstance() {
        return instance;
    }

    /**
     * A null ad still has its event logged, only without adid and posid.
     */
    private Bundle describe(AdInfo adInfo) {
        Bundle bundle = new Bundle();
        if (adInfo != null) {
            bundle.putString("adid", adInfo.getAdId());
            bundle.putString("posid", adInfo.getPosId());
        }
        return bundle;
    }

    public void onExpose(AdInfo adInfo) {
        WeiboAdTracking.getInstance().recordActionLog("ad_event", "expose", describe(adInfo));
    }

    public void onClick(AdInfo adInfo, String clickUrl) {
        Bundle bundle = describe(adInfo);
        bundle.putString("click_url", clickUrl);
        WeiboAdTracking.getInstance().recordActionLog("ad_event", "click", bundle);
    }

    public void dispatchClose(AdInfo adInfo, String reason) {
        Bundle bundle = describe(adInfo);
        bundle.putString("reason", reason);
        WeiboAdTracking.getInstance().recordActionLog("ad_event", "close", bundle);
    }

    /**
     * Logged as card_expose, apart from the splash expose event written by onExpose.
     */
    public void dispatchExposure(AdInfo adInfo, String cardType) {
        Bundle bundle = describe(adInfo);
        bundle.putString("card_type", cardType);
        WeiboAdTracking.getInstance().recordActionLog("ad_event", "card_expose", bundle);
    }
}
