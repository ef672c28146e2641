/*
 * Scales the picture down by sampling, then runs two rounds of a horizontal and a vertical box
 * blur, each averaging the A, R, G and B channels separately; the returned bitmap keeps the
 * reduced size. The constructor clamps its inputs, and both equality and the cache key include
 * both settings, so differently blurred results are cached apart.
 */
package com.sina.weibo.wcff.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Blurs a picture: it is scaled down by the sampling factor, box-blurred with the radius (two
 * passes each way) and scaled back by the view.
 */
public class BlurTransformation extends BitmapTransformation {
    private final int radius;
    private final float sampling;

    public BlurTransformation(Context context, int radius, float sampling) {
        // A radius below 1 becomes 1; a sampling outside (0, 1], including 0 and negative values,
        // becomes 1, meaning no reduction.
        this.radius = Math.max(1, radius);
        this.sampling = sampling <= 0 || sampling > 1 ? 1 : sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For example, 400×300 at sampling 0.25 gives 100×75; the floor of 1 keeps a 2×2 picture
        // at 0.25 from shrinking to 0×0.
        int width = Math.max(1, (int) (toTransform.getWidth() * sampling));
        int height = Math.max(1, (int) (toTransform.getHeight() * sampling));
        Bitmap scaled = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each round blurs rows from pixels into buffer, then columns from buffer back into
        // pixels, so the finished result always ends up in pixels.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, true);
            boxBlur(buffer, pixels, width, height, false);
        }
        // setPixels writes every pixel of this pool bitmap, so its earlier contents don't matter.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Averages each pixel with its neighbours within radius along rows (or columns). */
    private void boxBlur(int[] in, int[] out, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clamped to the line, so edge pixels average fewer neighbours: with
                // radius 2, pixel 0 averages positions 0 to 2 (three values) while an inner pixel
                // averages five; count never reaches 0 because i itself is always inside.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift keeps alpha in 0–255 instead of turning negative for
                    // opaque pixels.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    private String getKey() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes(StandardCharsets.UTF_8));
    }
}
