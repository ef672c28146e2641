/*
 * Glide bitmap transformation that hands image processing to the PictureLoadHelper carried in
 * BitmapTransData. equals, hashCode and updateDiskCacheKey all derive from the data's uri, width
 * and height. Glide therefore treats two instances with equal values as the same transformation
 * for memory and disk cache lookups.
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

public class FeedBitmapTransition extends BitmapTransformation {

    private static final String ID = "FeedBitmapTransition";
    private BitmapTransData mBitmapTransData;
    private PictureLoadHelper mPictureLoadHelper;

    public FeedBitmapTransition(@NonNull BitmapTransData transData) {
        this.mBitmapTransData = transData;
        this.mPictureLoadHelper = transData.mPictureLoadHelper;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int w, int h) {
        // The pool and the requested size are not used; the result comes from processNew for the
        // data's uri.
        return mPictureLoadHelper.processNew(mBitmapTransData.uri, toTransform);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof FeedBitmapTransition)) {
            return false;
        }

        // Equal when the data is the same object, or has the same uri, width and height.
        BitmapTransData targetData = ((FeedBitmapTransition) obj).mBitmapTransData;
        if (targetData == mBitmapTransData) {
            return true;
        }

        if (targetData == null || mBitmapTransData == null) {
            return false;
        }

        if (!TextUtils.equals(targetData.uri, mBitmapTransData.uri)) {
            return false;
        }

        if (targetData.width != mBitmapTransData.width || targetData.height != mBitmapTransData.height) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        try {
            // Glide's Util.hashCode chains a constant seed with uri, width and height. If this
            // throws, for example on a null uri, it falls back to the identity hash.
            int hash = Util.hashCode(-1850724926, mBitmapTransData.uri.hashCode());
            hash = Util.hashCode(hash, mBitmapTransData.width);
            hash = Util.hashCode(hash, mBitmapTransData.height);

            return hash;
        } catch (Exception e) {
            return super.hashCode();
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        try {
            // The key bytes are the class ID, then width, height and uri. A failure is printed,
            // and the digest keeps whatever was added before it.
            messageDigest.update(ID.getBytes("UTF-8"));
            messageDigest.update(ByteBuffer.allocate(32).putInt(mBitmapTransData.width).array());
            messageDigest.update(ByteBuffer.allocate(32).putInt(mBitmapTransData.height).array());
            messageDigest.update(mBitmapTransData.uri.getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
