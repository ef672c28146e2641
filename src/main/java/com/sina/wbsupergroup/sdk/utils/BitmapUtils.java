package com.sina.wbsupergroup.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bitmap scaling, blurring and the fit-width matrix of the picture views.
 */
public class BitmapUtils {

    /**
     * A new bitmap of the given size and config with the source drawn scaled (filtered) into it.
     */
    public static Bitmap createScaledBitmap(Bitmap src, int width, int height, Bitmap.Config config) {
        Bitmap dst = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()),
                new Rect(0, 0, width, height), paint);
        return dst;
    }

    /**
     * A blurred copy: a box blur of the given radius run along the rows, then the columns, three
     * times (close to a gaussian blur). Null when the radius is below 1.
     */
    public static Bitmap fastblur(Bitmap src, int radius) {
        if (radius < 1) {
            return null;
        }
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, Math.min(radius, w - 1), 1, w);
            boxBlur(temp, pixels, h, w, Math.min(radius, h - 1), w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs `lines` lines of `length` pixels each; a pixel's neighbours along a line are `step`
     * apart and consecutive lines start `lineStep` apart.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int add = in[start + clamp(i + radius + 1, length) * step];
                int remove = in[start + clamp(i - radius, length) * step];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    /**
     * The matrix that scales a bitmap to the view's width and keeps its top: what runs past the
     * view's height is cropped. The given matrix is reset and returned (a new one when null).
     */
    public static Matrix getFixXCropYMatrix(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight, Matrix matrix) {
        if (matrix == null) {
            matrix = new Matrix();
        }
        matrix.reset();
        if (bitmapWidth > 0) {
            float scale = (float) viewWidth / bitmapWidth;
            matrix.setScale(scale, scale);
        }
        return matrix;
    }
}
