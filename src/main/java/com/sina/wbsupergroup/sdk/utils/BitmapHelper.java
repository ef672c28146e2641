package com.sina.wbsupergroup.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Decoding picture files to a wanted size, and their EXIF rotation.
 */
public class BitmapHelper {

    /**
     * Decodes the file subsampled so that it stays at least width x height, in the given config.
     * With exactSize the result is scaled to exactly width x height; with autoRotate it is turned
     * as the file's EXIF orientation says. Null when the file can't be decoded.
     */
    public static Bitmap getBitmapFromFile(String path, int width, int height, boolean exactSize,
            boolean autoRotate, Bitmap.Config config) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        if (autoRotate) {
            int rotation = getImageRotatation(path);
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation * 90);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
        }
        if (exactSize && width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            Bitmap scaled = BitmapUtils.createScaledBitmap(bitmap, width, height, config);
            bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * The file's EXIF rotation in quarter turns clockwise: 0, 1 (90°), 2 (180°) or 3 (270°).
     */
    public static int getImageRotatation(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return 0;
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 1;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 2;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 3;
            default:
                return 0;
        }
    }
}
