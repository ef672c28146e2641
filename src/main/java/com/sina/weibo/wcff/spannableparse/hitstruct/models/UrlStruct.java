/*
 * Gson-mapped model of a link inside text that opens a page through the Router when tapped.
 * goHitStruct turns the extras JSON into a Bundle and routes to oriUrl in preference to url.
 * isHitStruct matches only when both url and text are present.
 */
package com.sina.weibo.wcff.spannableparse.hitstruct.models;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.spannableparse.hitstruct.interfaces.IHitStruct;
import com.sina.weibo.wcff.utils.CollectionHelper;

public class UrlStruct implements IHitStruct {
    @SerializedName("urlTypePic")
    public String urlTypePic;

    @SerializedName("url")
    public String url;

    @SerializedName("text")
    public String text;

    @SerializedName("oriUrl")
    public String originalUrl;

    @SerializedName("extras")
    public ExtraJSONObject extras;

    @SerializedName("logs")
    public ExtraJSONObject logs;

    @Override
    public boolean goHitStruct(WeiboContext weiboContext) {
        Bundle extra = CollectionHelper.safeJsonToBundle(extras);
        // The original URL wins when both are set; a false return means neither URL was usable and
        // nothing was routed.
        if (!TextUtils.isEmpty(originalUrl)) {
            doNavigation(weiboContext, Uri.parse(originalUrl), extra);
            return true;
        }

        if (!TextUtils.isEmpty(url)) {
            doNavigation(weiboContext, Uri.parse(url), extra);
            return true;
        }
        return false;
    }

    @Override
    public boolean isHitStruct(String url) {
        // A struct without display text never matches, even if its url equals the queried one; the
        // comparison is exact and case-sensitive.
        return !TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.text) && this.url.equals(url);
    }

    private void doNavigation(WeiboContext weiboContext, Uri uri, Bundle bundle) {
        Router.getInstance()
                .build(uri)
                .with(bundle)
                .navigation(weiboContext);
    }

    @Override
    public ExtraJSONObject getLogs() {
        return logs;
    }

    @Override
    public String getShowText() {
        return text;
    }
}
