package com.sina.weibo.wcff.network.request.builder;

import android.content.Context;

import com.sina.weibo.wcff.network.impl.RequestParam;

/**
 * Builds a request for DownloadClient on RequestParam.Builder.
 */
public class DownloadRequestBuilder {
    private final RequestParam.Builder mBuilder;

    public DownloadRequestBuilder() {
        mBuilder = new RequestParam.Builder();
    }

    public DownloadRequestBuilder(Context context) {
        mBuilder = new RequestParam.Builder(context);
    }

    /** The common parameters are added to every request by the network, so this adds none. */
    public DownloadRequestBuilder withDefaults() {
        return this;
    }

    /** The host code of RequestParam.Builder, which the network does not read. */
    public DownloadRequestBuilder setRequestType(int requestType) {
        mBuilder.setHostCode(requestType);
        return this;
    }

    public DownloadRequestBuilder setUrl(String url) {
        mBuilder.setUrl(url);
        return this;
    }

    public DownloadRequestBuilder addParam(String key, Object value) {
        mBuilder.addGetParam(key, value);
        return this;
    }

    public RequestParam build() {
        return mBuilder.build();
    }
}
