package com.sina.weibo.ad;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Opens the page that an ad's HTML5 creative asked for in its "u" parameter.
 */
public class H5Bridge {

    public static boolean handleScheme(AdViewBase ad, HashMap<String, String> params) {
        String url = params != null ? params.get("u") : null;
        if (ad == null || TextUtils.isEmpty(url)) {
            return false;
        }
        return AdJumpHelper.open(ad, AdJumpHelper.DEFAULT_TYPE, Uri.parse(url), ad.getJumpParams());
    }
}
