package com.sina.weibo.wcff.image.request;

/**
 * A picture request: the url and size, then setListener loads it as a bitmap.
 */
public interface ImageRequestBuilder {
    ImageRequestBuilder resize(int width, int height);

    ImageRequestBuilder load(String url);

    void setListener(ImageLoadListener listener);
}
