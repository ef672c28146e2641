/*
 * Collects request data as string pairs through chainable putParam and putHeader calls, each
 * returning this. createRawParams hands back the params bundle, createParams hands back the
 * headers bundle, and shouldAddCommonParams answers false for every instance. A later put with the
 * same key overwrites the earlier value.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Bundle;

public class AdBundleRequest extends BaseWeiboRequest {

    public Bundle params = new Bundle();

    public Bundle headers = new Bundle();

    public AdBundleRequest(Context context) {
        super(context);
    }

    public static AdBundleRequest initContext(Context context) {
        AdBundleRequest request = new AdBundleRequest(context);
        return request;
    }

    public AdBundleRequest putParam(String key, String value) {
        params.putString(key, value);
        return this;
    }

    public AdBundleRequest putHeader(String key, String value) {
        headers.putString(key, value);
        return this;
    }

    @Override
    public Bundle createRawParams() {
        return params;
    }

    @Override
    public Bundle createParams() {
        return headers;
    }

    @Override
    public boolean shouldAddCommonParams() {
        return false;
    }
}
