package com.sina.weibo.ad;

import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.mobileads.model.AdInfo;

/**
 * The URI that a click on an ad opens, by the ad's link type.
 */
public class AdUriBuilder {

    public static Uri buildWebUri(String url, AdInfo adInfo) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    /**
     * A download link is the click URL itself.
     */
    public static Uri buildDownloadUri() {
        return TextUtils.isEmpty(AdViewBase.clickUrl) ? null : Uri.parse(AdViewBase.clickUrl);
    }

    /**
     * A search ad links to its results page.
     */
    public static Uri buildSearchUri(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    public static Uri buildMapUri(String place) {
        if (TextUtils.isEmpty(place)) {
            return null;
        }
        return place.startsWith("geo:") ? Uri.parse(place) : Uri.parse("geo:0,0?q=" + Uri.encode(place));
    }

    public static Uri buildMarketUri(String app) {
        if (TextUtils.isEmpty(app)) {
            return null;
        }
        return app.startsWith("market:") ? Uri.parse(app) : Uri.parse("market://details?id=" + Uri.encode(app));
    }

    public static Uri buildCallUri(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        return number.startsWith("tel:") ? Uri.parse(number) : Uri.parse("tel:" + Uri.encode(number));
    }
}
