package com.sina.weibo.lightning.widget.scalimage.decoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Decodes rectangular parts of a large image. init opens the image and returns its full size,
 * isReady reports whether decodeRegion can be called, and recycle tells the decoder it is no
 * longer needed.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder.
     *
     * @param context context used for decoding.
     * @param uri     URI of the image.
     * @return Dimensions of the full size image.
     * @throws PackageManager.NameNotFoundException if a referenced package cannot be found.
     * @throws IOException if reading the image fails.
     */
    @NonNull
    Point init(Context context, @NonNull Uri uri) throws PackageManager.NameNotFoundException, IOException;

    /**
     * Decode a region of the image.
     *
     * @param sRect rectangle to decode.
     * @param inSampleSize sample size.
     * @return decoded bitmap.
     */
    @NonNull
    Bitmap decodeRegion(@NonNull Rect sRect, int inSampleSize);

    /**
     * @return whether the decoder is ready to decode regions.
     */
    boolean isReady();

    /**
     * Called to tell the decoder that it is no longer needed, allowing it to clean up.
     */
    void recycle();

}
