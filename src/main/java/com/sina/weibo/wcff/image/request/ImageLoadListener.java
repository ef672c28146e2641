package com.sina.weibo.wcff.image.request;

import android.graphics.Bitmap;

/**
 * The outcome of a bitmap load started by ImageRequestBuilder.setListener.
 */
public interface ImageLoadListener {
    void onLoadSuccess(String url, Bitmap bitmap);

    void onLoadFailed();
}
