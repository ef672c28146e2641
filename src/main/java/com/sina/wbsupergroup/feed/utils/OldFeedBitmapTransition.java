/*
 * A Glide bitmap transformation that hands the real processing to the PictureLoadHelper held in
 * its BitmapTransData. It identifies itself by the image uri, width and height. equals, hashCode
 * and updateDiskCacheKey all use those three values, so Glide treats two instances with the same
 * uri and size as the same transformation when caching in memory and on disk.
 */
package com.sina.wbsupergroup.feed.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.sina.wbsupergroup.feed.model.BitmapTransData;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Util;

/**
 * 图片变换，交给PictureLoadHelper处理位图，并以uri和宽高作为缓存标识
 */
public class OldFeedBitmapTransition extends BitmapTransformation {
    /**
     * Goes first into the disk cache key, to keep these keys apart from those of other
     * transformations.
     */
    private static final String ID = "OldFeedBitmapTransition";
    private BitmapTransData mBitmapTransData;
    private PictureLoadHelper mPictureLoadHelper;
    public OldFeedBitmapTransition(@NonNull BitmapTransData mBitmapTransData) {
        this.mBitmapTransData = mBitmapTransData;
        // The helper is read from the data at construction, so a null argument throws here.
        this.mPictureLoadHelper = mBitmapTransData.mPictureLoadHelper;
    }

    /**
     * Two instances are equal when their data is the same object, or when uri, width and height
     * match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (!(o instanceof OldFeedBitmapTransition)) {
            return false;
        } else {
            OldFeedBitmapTransition targetObj = (OldFeedBitmapTransition)o;
            BitmapTransData targetData = targetObj.mBitmapTransData;
            // The same data object, including both being null, counts as equal.
            if (targetData == mBitmapTransData) {
                return true;
            } else if (targetData == null || mBitmapTransData == null) {
                return false;
            }

            if (!TextUtils.equals(targetData.uri, mBitmapTransData.uri)) {
                return false;
            }

            return targetData.width == mBitmapTransData.width && targetData.height == mBitmapTransData.height;
        }
    }

    @Override
    public int hashCode() {
        try {
            // Any exception while hashing, such as from missing data or uri, falls back to
            // Object's identity hash.
            int result = 589896265;
            result = Util.hashCode(result, mBitmapTransData.uri.hashCode());
            result = Util.hashCode(result, mBitmapTransData.width);
            result = Util.hashCode(result, mBitmapTransData.height);
            return result;
        } catch (Exception e) {
            return super.hashCode();
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        try {
            messageDigest.update(ID.getBytes("UTF-8"));
            // Width and height are written as int bytes in a zero-filled buffer, followed by the
            // uri bytes. Exceptions are only printed, and the digest keeps whatever was added
            // before them.
            messageDigest.update(ByteBuffer.allocate(32).putInt(mBitmapTransData.width).array());
            messageDigest.update(ByteBuffer.allocate(32).putInt(mBitmapTransData.height).array());
            messageDigest.update(mBitmapTransData.uri.getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool,
                               @NonNull Bitmap toTransform,
                               int outWidth,
                               int outHeight) {

        // The pool and the requested output size are not used; the helper processes the bitmap by
        // its uri.
        return mPictureLoadHelper.process(mBitmapTransData.uri, toTransform);
    }
}
