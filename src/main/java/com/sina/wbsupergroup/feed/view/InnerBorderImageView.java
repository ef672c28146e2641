/*
 * Image view that can draw a rectangular stroke over its image, inset to stay inside the canvas
 * clip bounds. The border is drawn only after setNeedBorder(true), with the color and width set on
 * its paint, and a recycled bitmap is ignored rather than set.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class InnerBorderImageView extends AppCompatImageView {

    private boolean mNeedBorder;

    private Paint mPaint;
    /**
     * Last positive border width, starting at 1; drawForeground uses it for the inset.
     */
    private int strokeWidth;
    private Rect mRect;

    public InnerBorderImageView(Context context) {
         this(context, null);
    }

    public InnerBorderImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerBorderImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setNeedBorder(boolean needBorder) {
        mNeedBorder = needBorder;
    }

    private void init() {
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        strokeWidth = 1;
    }

    public void setBorderColor(int color){
        mPaint.setColor(color);
    }

    public void setBorderWidth(int width) {
        // A non-positive width reapplies the last positive width instead of changing it.
        if (width <= 0) {
            mPaint.setStrokeWidth(strokeWidth);
        } else {
            strokeWidth = width;
            mPaint.setStrokeWidth(width);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // 已回收的Bitmap不再设置
        if (bm != null && bm.isRecycled()) {
            // A recycled bitmap leaves the current image in place; null and live bitmaps still
            // reach the superclass.
            return;
        } else {
            super.setImageBitmap(bm);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先画内容，再在其上画边框
        try {
            super.onDraw(canvas);
            if (mNeedBorder) {
                drawForeground(canvas);
            }
        } catch (Exception ignore) {
            // 忽略绘制时的异常
        }
    }

    private void drawForeground(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        if (mRect == null) {
            mRect = new Rect();
        }

        canvas.getClipBounds(mRect);
        // 留多点像素边. 用于画线的居中更精准
        mRect.set(mRect.left + (strokeWidth + 1) / 2, mRect.top + (strokeWidth + 1) / 2,
                mRect.right - strokeWidth / 2, mRect.bottom - strokeWidth / 2);
        // The stroke is centered on the rect edges, so the inset keeps it inside: half the width,
        // rounded up on left and top; a width of 3 insets left and top by 2 and right and bottom
        // by 1.
        canvas.drawRect(mRect, mPaint);
    }

}
