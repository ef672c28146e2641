package com.sina.weibo.wcff.image.glide.progress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b1.e_2;

import g1.g_2;
import g1.m_2;
import g1.n_2;
import g1.o_2;
import g1.r_2;

import java.io.InputStream;

public class ProgressModelLoader implements n_2<ProgressUrl, InputStream> {

    @Nullable
    @Override
    public a_2<InputStream> buildLoadData(@NonNull ProgressUrl progressUrl, int width, int height,
                                          @NonNull e_2 options) {
        // Builds a new ProgressDataFetcher on every call; width, height and options are not used.
        return new a_2<>(progressUrl,new ProgressDataFetcher(progressUrl));
    }

    @Override
    public boolean handles(@NonNull ProgressUrl url) {
        // 全部url都走到这
        return true;
    }


    public static class Factory implements o_2<ProgressUrl, InputStream> {
        private final m_2<ProgressUrl, g_2> modelCache = new m_2<>(500L);

        @NonNull
        @Override
        public  n_2<ProgressUrl, InputStream> build(r_2 multiFactory) {
            // Returns a new loader on every call and ignores multiFactory.
            return new ProgressModelLoader();
        }

        public void teardown() {

        }
    }
}
