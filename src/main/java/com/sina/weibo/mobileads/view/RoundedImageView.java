/*
 * Draws the image inside a clip path that is rebuilt on every draw from the view's current size,
 * either as a rounded rectangle or as an oval. The border is then stroked on top, outside the
 * clip. Each setter stores its value and calls invalidate, so the next onDraw uses it.
 */
package com.sina.weibo.mobileads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView clipped to rounded corners or an oval, with an optional border.
 */
public class RoundedImageView extends AppCompatImageView {

    public float cornerRadius;
    public boolean oval;
    public float borderWidth;
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The radius is used in canvas pixels for both the x and y corner radii, and 0 gives square
     * corners.
     */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    /**
     * While oval is true, cornerRadius is ignored when drawing.
     */
    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Resetting the bounds on each draw picks up size changes, and it also undoes the border
        // inset applied at the end of the previous draw.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Save and restore confine the clip to the image, so the border drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the view. For example, width 4 on a 100x100 view strokes the outline
            // from 2 to 98, which covers 0 to 100.
            bounds.inset(borderWidth / 2, borderWidth / 2);
            if (oval) {
                canvas.drawOval(bounds, borderPaint);
            } else {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
            }
        }
    }
}
