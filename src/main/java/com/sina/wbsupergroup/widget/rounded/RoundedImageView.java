/*
 * Clips what the image view draws to rounded corners and strokes an optional border just inside
 * the view's edge. onDraw reuses one rect. It first holds the full view size for the clip path
 * from RoundedCornersUtils.roundPath, then is inset by half the border width so the stroke lies
 * within the view. The setters invalidate so the next draw uses the new radius, color or width.
 */
package com.sina.wbsupergroup.widget.rounded;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that clips its content to rounded corners and can draw a border around them.
 */
public class RoundedImageView extends AppCompatImageView {
    private float mCornerRadius;
    /**
     * Kept beside the paint's stroke width to decide whether a border is drawn and how far to
     * inset; zero or less means no border.
     */
    private float mBorderWidth;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(float width) {
        mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        // A radius of zero or less skips the clip and draws as a plain image view.
        if (mCornerRadius <= 0) {
            super.onDraw(canvas);
        } else {
            Path path = RoundedCornersUtils.roundPath(mRect, mCornerRadius, RoundedCornersUtils.CornerType.ALL);
            // Restoring after the image drops the clip, so the border drawn next is not cut by it.
            int count = canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restoreToCount(count);
        }
        if (mBorderWidth > 0) {
            float half = mBorderWidth / 2;
            // A stroke is centered on its outline, so insetting by half the width keeps all of it
            // inside the view. Width 4 on a 100x100 view strokes the rect from 2 to 98.
            mRect.inset(half, half);
            // The corner radius shrinks by the same half to follow the clipped curve, e.g. radius
            // 10 with width 4 gives 8, never below 0.
            float radius = Math.max(0, mCornerRadius - half);
            canvas.drawRoundRect(mRect, radius, radius, mBorderPaint);
        }
    }
}
