/*
 * Rounds a layout's corners with one rounded-rectangle path that is rebuilt whenever the radius or
 * the size changes. A layout can clip its canvas to the path with clipCanvas, or erase what was
 * drawn outside it with onClipDraw.
 */
package com.sina.wbsupergroup.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounds the corners of a layout: clips its drawing to a rounded rectangle of the given radius.
 */
public class RoundCornerLayoutHelper {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRadius;

    public void init(Context context, AttributeSet attrs) {
        // CLEAR mode makes whatever this paint draws erase pixels to transparent.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public boolean isRoundCorner() {
        // A radius of zero or less means no rounding.
        return mRadius > 0;
    }

    public void setRadius(int radius) {
        mRadius = radius;
        updatePath();
    }

    public void onSizeChanged(View view, int w, int h) {
        mRect.set(0, 0, w, h);
        // Until this runs, the rectangle is empty, so the path covers nothing.
        updatePath();
    }

    private void updatePath() {
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }

    public void clipCanvas(Canvas canvas) {
        // Drawing after this call shows only inside the rounded rectangle.
        canvas.clipPath(mPath);
    }

    /**
     * Clears what the children drew outside the rounded rectangle.
     */
    public void onClipDraw(Canvas canvas) {
        Path outside = new Path(mPath);
        // Inverse winding fills everything outside the rounded rectangle, so the CLEAR paint
        // erases only the corners.
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(outside, mPaint);
    }
}
