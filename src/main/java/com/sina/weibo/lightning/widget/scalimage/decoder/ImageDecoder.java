package com.sina.weibo.lightning.widget.scalimage.decoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Interface for image decoding classes.
 */
public interface ImageDecoder {

    /**
     * Decode an image from a URI.
     *
     * @param context context used for decoding.
     * @param uri     URI of an image.
     * @return a decoded bitmap.
     * @throws PackageManager.NameNotFoundException if a referenced package cannot be found.
     * @throws IOException if reading the image fails.
     */
    @NonNull
    Bitmap decode(Context context, @NonNull Uri uri) throws PackageManager.NameNotFoundException, IOException;
}
