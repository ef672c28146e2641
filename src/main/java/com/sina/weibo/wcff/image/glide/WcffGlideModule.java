package com.sina.weibo.wcff.image.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.sina.weibo.wcff.config.ConfigManagerCenter;
import com.sina.weibo.wcff.image.glide.progress.ProgressModelLoader;
import com.sina.weibo.wcff.image.glide.progress.ProgressUrl;

import java.io.InputStream;

/**
 * The app's Glide setup: Glide's annotation processor builds GlideApp from it. Pictures asked for
 * by ProgressUrl load through ProgressModelLoader, which reports download progress; every picture
 * url goes where the server setting (ConfigManagerCenter) sends requests, under its own cache key.
 */
@GlideModule
public final class WcffGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new ResolvingUrlLoader();
            }

            @Override
            public void teardown() {
            }
        });
        registry.prepend(ProgressUrl.class, InputStream.class, new ProgressModelLoader.Factory());
    }

    /** Fetches a picture url from where the server setting sends it. */
    private static final class ResolvingUrlLoader implements ModelLoader<GlideUrl, InputStream> {
        private static final int TIMEOUT_MILLIS = 15000;

        @Override
        public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
            GlideUrl target = new GlideUrl(ConfigManagerCenter.getInstance().resolveUrl(model.toStringUrl()));
            return new LoadData<>(model, new HttpUrlFetcher(target, TIMEOUT_MILLIS));
        }

        /** A ProgressUrl loads only through ProgressModelLoader, whose listener may refuse the download. */
        @Override
        public boolean handles(@NonNull GlideUrl model) {
            return !(model instanceof ProgressUrl);
        }
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
