/*
 * Static entry point over one loader instance shared by every call: init and with store the
 * application context in GlobalConfig, with wraps the shared loader in a fresh ConfigBuilder for
 * each request, and the trim, pause, resume and clear calls forward straight to that same loader.
 */
package com.sina.weibo.wcff.image;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;

/**
 * The app's picture loader: ImageLoader.with(context).url(url).into(view) and the other terminal
 * calls of ImageConfig.ConfigBuilder, carried out by Glide through GlideImageLoader.
 */
public final class ImageLoader {
    private static final ILoader sLoader = new GlideImageLoader();

    private ImageLoader() {
    }

    public static void init(Context context) {
        GlobalConfig.context = context.getApplicationContext();
        sLoader.init(context, 0, MemoryCategory.NORMAL, false);
    }

    public static ImageConfig.ConfigBuilder with(Context context) {
        // Fills GlobalConfig only while it is still empty, so an earlier init or with keeps its
        // context, whereas init overwrites it every time.
        if (GlobalConfig.context == null && context != null) {
            GlobalConfig.context = context.getApplicationContext();
        }
        return new ImageConfig.ConfigBuilder(context, sLoader);
    }

    public static ImageLoadApi.ImageRequestBuilder newRequest(Context context) {
        return with(context);
    }

    public static void trimMemory(int level) {
        sLoader.trimMemory(level);
    }

    public static void pauseRequests(Context context) {
        sLoader.pause(context);
    }

    public static void resumeRequests(Context context) {
        sLoader.resume(context);
    }

    public static void clearMemory() {
        sLoader.clearMomory();
    }
}
