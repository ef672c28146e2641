package com.sina.weibo.wcff.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Picture requests in their builder form: set the url and size, then load into a view or ask for
 * the bitmap through a callback.
 */
public final class ImageLoadApi {
    private ImageLoadApi() {
    }

    public static ImageConfig.ConfigBuilder with(Context context) {
        return ImageLoader.with(context);
    }

    public interface ImageRequestBuilder {
        ImageRequestBuilder url(String url);

        ImageRequestBuilder load(String url);

        ImageRequestBuilder resize(int width, int height);

        ImageRequestBuilder size(int width, int height);

        void into(View view);

        /** Loads the bitmap and reports it to callback. */
        void listener(ImageLoadCallback callback);

        /** Loads the bitmap and reports it to callback. */
        void load(ImageLoadCallback callback);
    }

    /**
     * The outcome of a bitmap load. onSuccess and onFail are called; by default they pass on to
     * onLoadCompleted and onLoadFailed, so a callback overrides whichever pair it uses.
     */
    public abstract static class ImageLoadCallback {
        public void onSuccess(String url, Bitmap bitmap) {
            onLoadCompleted(url, bitmap);
        }

        public void onFail() {
            onLoadFailed();
        }

        public void onLoadCompleted(String url, Bitmap bitmap) {
        }

        public void onLoadFailed() {
        }
    }
}
