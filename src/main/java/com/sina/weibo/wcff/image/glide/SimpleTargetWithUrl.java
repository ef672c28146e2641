/*
 * Glide target that keeps the key it was built with and passes it to subclasses alongside each
 * loaded resource, so one callback can tell which request answered.
 */
package com.sina.weibo.wcff.image.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A target that remembers what it asked for and hands that key on with the resource.
 */
public abstract class SimpleTargetWithUrl<T> extends CustomTarget<T> {
    private final Object mUrl;

    public SimpleTargetWithUrl(Object url) {
        mUrl = url;
    }

    public abstract void onResourceReady(@NonNull T resource, Object cacheKey, @Nullable Transition<? super T> transition);

    @Override
    public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        // Glide calls this two-argument form, and it forwards to the three-argument one with the
        // stored key unchanged.
        onResourceReady(resource, mUrl, transition);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
