/*
 * Covers a paused list video with a still frame and removes the cover on resume. On pause, the
 * TextureView's current frame is copied, center-cropped to the video's aspect ratio, and shown in
 * an ImageView inside the cover container, while the TextureView is made transparent. The cropped
 * bitmap stays in a field and is reused on later pauses until recycleBitmap clears it. On resume,
 * the TextureView is shown again after a short delay, and then the cover is removed and the bitmap
 * recycled.
 */
package com.sina.wbsupergroup.video.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.wbsupergroup.video.mediaplayer.MediaPlayerWrapper;

public class VideoPauseController {
    /**
     * Cropped snapshot owned by this controller; it stays set until recycleBitmap runs.
     */
    private Bitmap bitmap;

    public void onPauseInListItemDisplayer(TextureView mTextureView,
                                           final ViewGroup mContainerForClover,
                                           MediaPlayerWrapper mMediaPlayer,
                                           boolean shouldFillView) {
        if (mTextureView == null) {
            return;
        }

        // A non-empty container means a cover is already shown, so a repeat pause does nothing.
        if (mContainerForClover.getChildCount() == 0) {
            if (bitmap == null) {
                float videoHeight = mMediaPlayer.getVideoHeight();
                float videoWidth = mMediaPlayer.getVideoWidth();
                int viewHeight = mTextureView.getHeight();
                int viewWidth = mTextureView.getWidth();

                float ratio = videoWidth / videoHeight;
                float viewRatio = (float) viewWidth / viewHeight;

                // The crop uses the video ratio when filling, or when the video is at least as
                // wide as the view. A narrower video, for example 0.56 in a 1.78 view, uses the
                // view ratio instead, so the whole frame is kept.
                boolean shouldCrop = shouldFillView || !(ratio < viewRatio);
                if (!shouldCrop) {
                    ratio = viewRatio;
                }

                // RGB_565 needs half the memory of ARGB_8888, and a video frame needs no alpha;
                // getBitmap copies the current frame into this bitmap.
                Bitmap textureViewBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
                mTextureView.getBitmap(textureViewBitmap);
                bitmap = imageCrop(textureViewBitmap, ratio);
                if (textureViewBitmap != null) {
                    textureViewBitmap.recycle();
                }
            }

            // If the crop covers the whole frame, createBitmap may return the source object, which
            // the recycle above then frees; the isRecycled check skips the cover in that case.
            if (bitmap != null && !bitmap.isRecycled()) {
                mTextureView.setAlpha(0);
                ImageView imageView = new ImageView(mTextureView.getContext());
                imageView.setBackgroundColor(Color.BLACK);
                imageView.setImageBitmap(bitmap);
                mContainerForClover.removeAllViews();
                mContainerForClover.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Center-crops so that width divided by height equals ratio. It returns null for a null
     * bitmap, a zero ratio, or an exception from createBitmap. For example, a 1080x1080 bitmap
     * with ratio 2.0 takes the else branch: 1080*2 is not below 1080, so cropHeight is 540 and y
     * is 270, giving a 1080x540 strip.
     */
    public static Bitmap imageCrop(Bitmap bitmap, float ratio) {
        if (bitmap == null || ratio == 0.0f)
            return null;
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        Bitmap newbBitmap = null;
        try {
            int x = 0;
            int y = 0;
            // In both branches, the width is cut when h*ratio is less than w and the height is cut
            // otherwise; the source is never scaled.
            if (w > h) {
                if(h * ratio > w) {
                    int cropHeight = (int)(w / ratio);
                    y = (h - cropHeight) / 2;
                    newbBitmap = Bitmap.createBitmap(bitmap, x, y, w, cropHeight, null, false);
                } else {
                    int cropWidth = (int)(h * ratio);
                    x = (w - cropWidth) / 2;
                    newbBitmap = Bitmap.createBitmap(bitmap, x, y, cropWidth, h, null, false);
                }
            } else {
                if(h * ratio < w) {
                    int cropWidth = (int)(h * ratio);
                    x = (w - cropWidth) / 2;
                    newbBitmap = Bitmap.createBitmap(bitmap, x, y, cropWidth, h, null, false);
                } else {
                    int cropHeight = (int)(w / ratio);
                    y = (h - cropHeight) / 2;
                    newbBitmap = Bitmap.createBitmap(bitmap, x, y, w, cropHeight, null, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newbBitmap;
    }

    public void onResumeInListItemDisplayer(final TextureView mTextureView,
                                            final ViewGroup mContainerForClover) {
        // This only acts when a cover is present. new Handler() uses the calling thread's looper,
        // so the call must come from a thread that has one, such as the main thread.
        if (mTextureView != null && mContainerForClover.getChildCount() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 延迟后恢复视频画面并移除暂停截图
                    mTextureView.setAlpha(1.0f);
                    mContainerForClover.removeAllViews();
                    recycleBitmap();
                }
            }, 30);
        }
    }

    /**
     * Setting the field to null makes the next pause take a fresh snapshot instead of reusing a
     * recycled one.
     */
    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
