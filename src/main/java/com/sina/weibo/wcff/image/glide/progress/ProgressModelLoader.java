/*
 * Glide model loader that turns a ProgressUrl into InputStream load data served by a
 * ProgressDataFetcher, with the nested Factory handing Glide a new loader on each build call.
 */
package com.sina.weibo.wcff.image.glide.progress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class ProgressModelLoader implements ModelLoader<ProgressUrl, InputStream> {

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull ProgressUrl progressUrl, int width, int height,
                                          @NonNull Options options) {
        // The ProgressUrl itself is the source key of the load data, so its equals and hashCode
        // decide which loads Glide treats as the same.
        return new LoadData<>(progressUrl,new ProgressDataFetcher(progressUrl));
    }

    /**
     * Claims every ProgressUrl, so Glide never passes one of them on to another loader.
     */
    @Override
    public boolean handles(@NonNull ProgressUrl url) {
        // 全部url都走到这
        return true;
    }


    public static class Factory implements ModelLoaderFactory<ProgressUrl, InputStream> {
        private final ModelCache<ProgressUrl, GlideUrl> modelCache = new ModelCache<>(500L);

        @NonNull
        @Override
        public  ModelLoader<ProgressUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // A fresh, stateless loader each time; multiFactory is not consulted.
            return new ProgressModelLoader();
        }

        public void teardown() {

        }
    }
}
