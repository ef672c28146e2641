package com.sina.weibo.wcff.image.glide.progress;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A picture url whose download reports to a listener. Two of them are the same picture when their
 * urls are, so the listener takes no part in caching.
 */
public class ProgressUrl extends GlideUrl {
    private final String mUrl;
    private final ProgressListener mListener;

    public ProgressUrl(String url, ProgressListener listener) {
        super(url);
        mUrl = url;
        mListener = listener;
    }

    public String getUrl() {
        return mUrl;
    }

    public ProgressListener getListener() {
        return mListener;
    }
}
