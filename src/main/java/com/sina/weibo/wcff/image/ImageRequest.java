package com.sina.weibo.wcff.image;

import android.view.View;

/**
 * A picture request as ImageLoadApi.with hands it out.
 */
public interface ImageRequest {
    interface ImageRequestBuilder {
        ImageRequestBuilder load(String url);

        void into(View view);
    }
}
