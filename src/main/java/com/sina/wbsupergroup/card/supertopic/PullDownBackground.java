/*
 * Paints the area revealed when a list is pulled down: a tiled background from the top of the
 * canvas down to the scroll offset, optionally with a shadow strip whose bottom edge sits at that
 * offset. Both bitmaps are loaded once in the constructor, and the fill paint shares the repeating
 * shader. setSreenSize must be called before drawing, since the fill width and the shadow's
 * horizontal scale both come from it and stay zero until then.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.wcfc.utils.ExtKt;

public class PullDownBackground {
    private Paint mBackgroundPaint;
    private RectF mBackgroundRect;
    private BitmapDrawable mShadowDrawable;
    private PullDownBitmap mShadow;
    private BitmapShader mBackgroundShader;
    private float mShadowScale;
    private int mScreenWidth;

    public PullDownBackground(Context context) {
        initDrawable(context);
        mBackgroundRect = new RectF();
        mShadow = new PullDownBitmap.Builder(mShadowDrawable).build();
        mBackgroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setShader(mBackgroundShader);
    }

    /**
     * Tries ExtKt.toDrawable for each bitmap and falls back to the platform resource loaders when
     * it returns null. For the background, an OutOfMemoryError from the first attempt is caught
     * and a direct decode is tried instead.
     */
    private void initDrawable(Context context) {
        int resId = R.drawable.tableview_pulltorefresh_shadow;
        mShadowDrawable = (BitmapDrawable) ExtKt.toDrawable(resId, context);
        if (mShadowDrawable == null) {
            mShadowDrawable = (BitmapDrawable) context.getResources().getDrawable(resId);
        }
        BitmapDrawable bitmapDrawable = null;
        try {
            bitmapDrawable = (BitmapDrawable) ExtKt.toDrawable(R.drawable.tableview_pulltorefresh_background, context);
        } catch (OutOfMemoryError e) {
            bitmapDrawable = null;
        }

        Bitmap backgroundBitmap = null;
        if (bitmapDrawable == null) {
            backgroundBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.tableview_pulltorefresh_background);
        } else {
            backgroundBitmap = bitmapDrawable.getBitmap();
        }

        if (mBackgroundShader == null) {
            // REPEAT on both axes tiles the bitmap, so a rectangle of any size is covered without
            // scaling.
            mBackgroundShader = new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }

    /**
     * Draws nothing unless isVisible. The shadow is stretched across the width by mShadowScale at
     * unchanged height and placed so its bottom meets scrollOffset; e.g. an offset of 200 with a
     * 30px shadow puts its top at 170.
     */
    public void drawBackground(Canvas canvas, int scrollOffset, boolean isVisible, boolean isShowBackground) {
        if (isVisible) {
            mBackgroundRect.left = 0;
            mBackgroundRect.top = 0;
            mBackgroundRect.right = mScreenWidth;
            mBackgroundRect.bottom = scrollOffset;
            canvas.drawRect(mBackgroundRect, mBackgroundPaint);

            RectF shadowRect = mShadow.getRect();
            float bottom = scrollOffset;
            float top = bottom - mShadow.getHeight();
            shadowRect.left = 0;
            shadowRect.top = top;
            shadowRect.right = mScreenWidth;
            shadowRect.bottom = bottom;
            mShadow.drawBitmap(canvas, mShadowScale, 1.0f, 0, top);

        }
    }

    /**
     * Same background fill as drawBackground, without the shadow strip.
     */
    public void drawBackgroundWithoutShadow(Canvas canvas, int scrollOffset, boolean isVisible, boolean isShowBackground) {
        if (isVisible) {
            mBackgroundRect.left = 0;
            mBackgroundRect.top = 0;
            mBackgroundRect.right = mScreenWidth;
            mBackgroundRect.bottom = scrollOffset;
            canvas.drawRect(mBackgroundRect, mBackgroundPaint);
        }
    }

    /**
     * The scale maps the shadow's width onto the screen, e.g. width 1080 with a 540px shadow gives
     * 2.0.
     */
    public void setSreenSize(int width) {
        mScreenWidth = width;
        int shadowWidth = mShadow.getWidth();
        mShadowScale = (float) mScreenWidth / shadowWidth;
    }
}
