/*
 * Draws a span's text as a rounded coloured badge with an icon in front of it. The constructor
 * renders the drawable once into a bitmap. getSize sets a 10dp text size and records the span
 * width, which draw then uses to size the rounded background, so draw relies on getSize having run
 * for the same text. draw also records the background rectangle that isPointInSpan tests, and
 * subclasses supply onClick.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.wcfc.utils.SizeUtils;

public abstract class RoundBackgroundSpan extends ReplacementSpan {

    private Bitmap mBitmap;
    private int mRadius;
    private int mDrawableWidth;
    private int mDrawableHeight;
    private int mBgColor;
    private int mTextColor;
    private RectF backgroundRect;
    private int mSpanWidth;
    private Paint mPaint;
    private final int IMAGE_SPACE = SizeUtils.dp2px(3);
    private final int LEFT_SPACE = SizeUtils.dp2px(4);
    private final int TEXT_SIZE = SizeUtils.dp2px(10);

    public RoundBackgroundSpan(Context context, int color, int textColor, int id, int radius) {
        mBgColor = color;
        mTextColor = textColor;
        mRadius = radius;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmap = drawableToBitmap(context.getDrawable(id));
        backgroundRect = new RectF();

    }

    /**
     * Records the drawable's intrinsic size for later layout math. Bitmap.createBitmap rejects
     * zero or negative sizes, so the drawable needs a positive intrinsic width and height.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        mDrawableWidth = drawable.getIntrinsicWidth();
        mDrawableHeight = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(mDrawableWidth, mDrawableHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, @NonNull Paint paint) {
        // Changes colour, antialiasing and, further down, text size on the caller's paint.
        paint.setColor(mBgColor);
        paint.setAntiAlias(true);
        // The background is inset LEFT_SPACE from both ends of the measured width. It runs from
        // the font ascent above the baseline to the descent below it.
        backgroundRect.left = x + LEFT_SPACE;
        backgroundRect.top = paint.ascent() + y;
        backgroundRect.right = x + mSpanWidth - LEFT_SPACE;
        backgroundRect.bottom = y + paint.descent();
        // 画背景
        canvas.drawRoundRect(backgroundRect, mRadius, mRadius, paint);
        // 画图片
        if (mBitmap != null && !mBitmap.isRecycled()) {
            // The icon starts one radius in from the span's x and is centred vertically in the
            // background rectangle.
            canvas.drawBitmap(mBitmap, x + mRadius, backgroundRect.top + (backgroundRect.bottom - backgroundRect.top - mDrawableHeight) / 2.0f, mPaint);
        }
        // 画文字
        paint.setTextSize(TEXT_SIZE);
        paint.setColor(mTextColor);
        // Text starts after the radius, the icon and IMAGE_SPACE. Its baseline is raised by
        // IMAGE_SPACE / 2 in integer pixels.
        canvas.drawText(text, start, end, x + mRadius + mDrawableWidth + IMAGE_SPACE, y - IMAGE_SPACE / 2, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       @Nullable Paint.FontMetricsInt fm) {
        paint.setTextSize(TEXT_SIZE);
        // Example: text measuring 60 px, radius 8, IMAGE_SPACE 9 and a 30 px icon give 60 + 16 + 9
        // + 30 = 115 px.
        mSpanWidth = (int) (paint.measureText(text, start, end) + getExtraWidth());
        return mSpanWidth;
    }

    public int getExtraWidth() {
        // Covers one radius on each side plus the icon and the gap after it.
        return 2 * mRadius + IMAGE_SPACE + mDrawableWidth;
    }


    public abstract void onClick(View v);

    /**
     * Comparisons are strict, so points on the border count as outside. Coordinates must be in the
     * canvas space of the last draw; before any draw the rectangle is all zeros, so every point is
     * outside.
     */
    public boolean isPointInSpan(int x, int y) {
        return backgroundRect.left < x && x < backgroundRect.right
                && backgroundRect.top < y && y < backgroundRect.bottom;
    }
}
