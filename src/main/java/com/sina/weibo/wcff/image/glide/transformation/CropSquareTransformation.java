/*
 * Takes the shorter edge as the side length and has Glide's centerCrop cut that square from the
 * middle, ignoring the requested output size.
 */
package com.sina.weibo.wcff.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Cuts the largest centred square out of a picture.
 */
public class CropSquareTransformation extends BitmapTransformation {
    private static final String KEY = "CropSquareTransformation";

    public CropSquareTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For example, 300×200 gives a size of 200, keeping columns 50 through 249 and every row.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        return TransformationUtils.centerCrop(pool, toTransform, size, size);
    }

    @Override
    public boolean equals(Object o) {
        // There are no settings, so any two instances are equal and share the one constant cache
        // key.
        return o instanceof CropSquareTransformation;
    }

    @Override
    public int hashCode() {
        return KEY.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(KEY.getBytes(StandardCharsets.UTF_8));
    }
}
