package com.sina.weibo.ad;

import android.net.Uri;

import com.sina.weibo.mobileads.view.IAd;

import java.util.HashMap;

/**
 * Opens the target of an ad click: the host's URL callback first, then a browser or an intent.
 */
public class AdJumpHelper {

    public static final int DEFAULT_TYPE = 0;

    public static boolean open(AdViewBase ad, int type, Uri uri, HashMap<String, String> params) {
        if (ad == null || uri == null) {
            return false;
        }
        IAd adView = ad.getAdView();
        return AdUrlOpener.openAdUrl(ad.getContext(), uri.toString(), params,
                adView != null ? adView.getmAdWebviewDelegate() : null);
    }
}
