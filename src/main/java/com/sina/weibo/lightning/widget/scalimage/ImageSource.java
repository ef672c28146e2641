package com.sina.weibo.lightning.widget.scalimage;

import android.graphics.Bitmap;

/**
 * The picture that a SubsamplingScaleImageView shows: a file, or a bitmap that the caller keeps.
 */
public final class ImageSource {
    final com.davemorrissey.labs.subscaleview.ImageSource source;

    private ImageSource(com.davemorrissey.labs.subscaleview.ImageSource source) {
        this.source = source;
    }

    public static ImageSource uri(String uri) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.uri(uri));
    }

    /** A bitmap that stays the caller's: the view neither recycles it nor keeps it after reset. */
    public static ImageSource cachedBitmap(Bitmap bitmap) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.cachedBitmap(bitmap));
    }
}
