/*
 * Loads feed pictures for a PictureLoadHelper subclass in two ways. setPicture uses the app
 * ImageLoader and reports start, failure and success to the listener held in mListenerRef.
 * setPictureAsync loads through GlideApp and reports through the inherited onPictureFailed and
 * onPictureResult. Both attach an OldFeedBitmapTransition built from this helper, the original
 * path and the picture size, so the bitmap is processed by this helper and cached per path and
 * size.
 */
package com.sina.wbsupergroup.feed.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.sina.wbsupergroup.feed.model.BitmapTransData;
import com.sina.wbsupergroup.sdk.utils.MultiPictureHelper.Picture;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.image.glide.GlideApp;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

public class OldPicLoadHelper extends PictureLoadHelper {
    public OldPicLoadHelper(MblogItemPicData mblogItemPicData, OriginalData od, OnPictureResultListener resultListener) {
        super(mblogItemPicData, od, resultListener);
    }

    @Override
    public void setPicture(final int index, final Picture pic) {
        // A null picture or an empty path shows the default state through the listener, if it is
        // still referenced, and loads nothing.
        if (pic == null || TextUtils.isEmpty(pic.getPath())) {
            if (mListenerRef != null && mListenerRef.get() != null) {
                mListenerRef.get().onPictureDefault(index, pic);
            }
            return;
        }

        // 如果已经终止生命周期
        if (!isLoadEnabled()) {
            // No listener call is made once loading is disabled.
            return;
        }
        if(mAsyncLoadPicBugFixEnable){
            // When this flag is on, the path is recorded in mPicsPath before loading starts.
            mPicsPath.add(pic.getPath());
        }
        // The size comes from the variant that matches the picture's url type, and it must not be
        // null.
        final PicInfoSize picInfoSize = pic.getPicInfoSize(pic.getUrlType());
        final int width = picInfoSize.getWidth();
        final int height = picInfoSize.getHeight();
        ImageLoader.with(Utils.getContext()).url(pic.getPath()).priority(PriorityMode.IMMEDIATE)
                .feedTransition(new OldFeedBitmapTransition(new BitmapTransData(this, pic.getPath(), width, height)))
                .loadBitmapAsync(new ImageConfig.BitmapListener() {
                    @Override
                    public void onStart(String s) {
                        // Each callback checks the reference again, because the listener can be
                        // gone by the time the load reports back.
                        if (mListenerRef != null && mListenerRef.get() != null) {
                            mListenerRef.get().onPictureDefault(index, pic);
                        }
                    }

                    @Override
                    public void onFail() {
                        if (mListenerRef != null && mListenerRef.get() != null) {
                            mListenerRef.get().onPictureFailed(index, pic);
                        }
                    }

                    @Override
                    public void onSuccess(String s, Bitmap bitmap) {
                        if (mListenerRef != null && mListenerRef.get() != null) {
                            mListenerRef.get().onPictureResult(index, pic, bitmap);
                        }
                    }
                });
    }

    @Override
    protected void setPictureAsync(final int index, final Picture pic) {
        // Unlike setPicture, a missing path makes no default-state callback here.
        if (pic == null || TextUtils.isEmpty(pic.getPath())) {
            return;
        }
        // 如果已经终止生命周期
        if (!isLoadEnabled()) {
            return;
        }
        if(mAsyncLoadPicBugFixEnable){
            mPicsPath.add(pic.getPath());
        }
        PicInfoSize picInfoSize = pic.getPicInfoSize(pic.getUrlType());
        final int width = picInfoSize.getWidth();
        final int height = picInfoSize.getHeight();
        String mPath = pic.getPath();
        if(!TextUtils.isEmpty(mPath) && mPath.startsWith("file://")){
            mPath = mPath.replace("file://", "");
        }
        GlideApp.with(Utils.getContext()).asBitmap().load(mPath)
                .priority(Priority.IMMEDIATE)
                .optionalTransform(new OldFeedBitmapTransition(new BitmapTransData(this, pic.getPath(), width, height))).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // These callbacks go through the inherited result methods rather than straight to
                // the listener.
                onPictureFailed(index, pic);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                onPictureResult(index, pic, resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
