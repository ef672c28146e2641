/*
 * Replaces a text range with a drawable that can be fetched from a URL after the span is created.
 * The span starts with a default drawable and asks ImageLoader for the bitmap through a host view
 * held weakly. On success the listener swaps in a bitmap drawable and invalidates the view so it
 * redraws. getSize reserves the drawable's height above the baseline and its right edge as width,
 * and a load-state field stops a successful load from being redone or overwritten.
 */
package com.sina.wbsupergroup.sdk.view.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.sdk.models.ImageSize;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;

import java.lang.ref.WeakReference;

public class WeiboImageSpan extends ReplacementSpan {
    public static final int ALIGN_BOTTOM = 0;//bottom
    public static final int ALIGN_BASELINE = 1;//baseline

    private Drawable mDrawable;
    private String mImgUrl;
    private ImageSize mImgSize;
    private int mVerticalAlignment;
    /**
     * Held weakly so that a span kept in text does not keep the view alive; it may wrap null.
     */
    private WeakReference<View> mTargetView;

    private static final int STATE_INIT = 0;
    private static final int STATE_START = 1;
    private static final int STATE_SUCC = 2;
    private static final int STATE_FAIL = 3;
    /**
     * Written only by the listener callbacks, and it never changes again once STATE_SUCC is
     * reached.
     */
    private int mLoadImgState = STATE_INIT;


    public WeiboImageSpan(Drawable drawable) {
        this(null, drawable, null, null);
    }

    /**
     * Subclasses override this to change placement; it requires a non-null imgSize.
     */
    protected Drawable createBitmapDrawable(Bitmap bitmap, ImageSize imgSize) {
        Drawable drawable = new BitmapDrawable(null, bitmap);
        drawable.setBounds(0, 0, imgSize.getWidth(), imgSize.getHeight());
        return drawable;
    }

    public WeiboImageSpan(View targetView, Drawable defaultDrawable, String iconUrlStr, @Nullable ImageSize imgSize) {
        TextUtils.isEmpty(iconUrlStr);
        mTargetView = new WeakReference<>(targetView);
        mImgUrl = iconUrlStr;
        mImgSize = imgSize;
        mVerticalAlignment = ALIGN_BOTTOM;
        this.mDrawable = defaultDrawable;
        // Without a URL nothing is fetched and the default drawable stays.
        if (!TextUtils.isEmpty(iconUrlStr)) {
            loadImage();
        }
    }

    private void loadImage() {
        doLoadImage(mImgUrl, mImgSize);
    }

    /**
     * Needs a non-null imgSize for the size override; with no host view it does nothing, and a
     * later setTargetView retries.
     */
    protected void doLoadImage(String imgUrl, ImageSize imgSize) {
        if (mTargetView != null && mTargetView.get() != null) {
            ImageLoader.with(mTargetView.get().getContext())
                    .url(imgUrl)
                    .override(imgSize.getWidth(), imgSize.getHeight())
                    .loadBitmapAsync(new ImageLoadListener(this, imgUrl));
        }

    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setAlign(int verticalAlignment) {
        this.mVerticalAlignment = verticalAlignment;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        Drawable b = getDrawable();
        if (b == null) {
            return;
        }
        canvas.save();
        // Puts the drawable's bottom edge on the line bottom, and baseline alignment lifts it by
        // the font descent; with a bottom of 60, a drawable bottom of 40 and a descent of 8, this
        // gives 20, or 12 for baseline.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Drawable d = mDrawable;
        if (d == null) {
            return 0;
        }
        Rect rect = d.getBounds();

        // Claims the whole drawable height above the baseline so the line grows to fit it; with a
        // bounds bottom of 40, ascent and top both become -40.
        if (fm != null) {
            fm.ascent = -rect.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        // Using right instead of width counts any left offset in the bounds.
        return rect.right;
    }

    public void setBitmap(Bitmap bm) {
        // A null or recycled bitmap is ignored, so the current drawable stays.
        if (bm != null && !bm.isRecycled()) {
            setDrawable(createBitmapDrawable(bm, mImgSize));
        }
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        if (mTargetView != null) {
            View targetView = mTargetView.get();
            if (targetView != null) {
                // Invalidating makes the host view redraw with the new drawable.
                targetView.invalidate();
            }
        }
    }

    /**
     * Stores the size used by later loads and resets the current bounds at the origin.
     */
    public void setImageSize(int width, int height) {
        mImgSize = new ImageSize(width, height);
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, width, height);
        }
    }

    public void setTargetView(View targetView) {
        mTargetView = new WeakReference<>(targetView);
        // Retries after a start, a failure or no load at all, but not after a success.
        if (!TextUtils.isEmpty(this.mImgUrl) && mLoadImgState != STATE_SUCC) {
            loadImage();
        }
    }

    /**
     * Holds the span weakly so a pending request does not keep it alive, and each callback returns
     * early once the span has been collected.
     */
    private static class ImageLoadListener implements ImageConfig.BitmapListener {
        private WeakReference<WeiboImageSpan> mSpan;

        public ImageLoadListener(WeiboImageSpan span, String imgUrl) {
            mSpan = new WeakReference<>(span);
        }

        @Override
        public void onFail() {
            WeiboImageSpan span = mSpan.get();
            if (span == null) {
                return ;
            }
            if (span.mLoadImgState != STATE_SUCC) {
                span.mLoadImgState = STATE_FAIL;
            }
        }

        @Override
        public void onStart(String url) {
            WeiboImageSpan span = mSpan.get();
            if (span == null) {
                return ;
            }
            if (span.mLoadImgState != STATE_SUCC) {
                span.mLoadImgState = STATE_START;
            }
        }

        @Override
        public void onSuccess(String url, Bitmap bitmap) {
            WeiboImageSpan span = mSpan.get();
            if (span == null) {
                return ;
            }
            // A result for any URL other than the span's current one is dropped.
            if (!TextUtils.equals(span.mImgUrl, url)) {
                return ;
            }
            if (span.mLoadImgState != STATE_SUCC) {
                // A null or recycled bitmap counts as a failure.
                if (bitmap != null && !bitmap.isRecycled()) {
                    span.mLoadImgState = STATE_SUCC;
                    span.setBitmap(bitmap);
                } else {
                    span.mLoadImgState = STATE_FAIL;
                }
            }
        }
    }
}
