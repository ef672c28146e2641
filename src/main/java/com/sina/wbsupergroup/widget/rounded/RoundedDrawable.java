/*
 * Draws a bitmap through a rounded-corner outline. The bitmap is bound to an anti-aliased shader
 * once in the constructor. draw scales the bitmap's own coordinate space to the current bounds and
 * then fills the outline from RoundedCornersUtils.roundPath. fromDrawable turns other drawables
 * into this type, either by taking a BitmapDrawable's bitmap or by rendering the drawable into a
 * new bitmap at its intrinsic size. Radius, corner type, alpha and color filter each invalidate so
 * the next draw uses them.
 */
package com.sina.wbsupergroup.widget.rounded;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap with rounded corners; the corner type says which corners are rounded.
 */
public class RoundedDrawable extends Drawable {
    /**
     * Sets the intrinsic size and the draw scale; draw and the size getters call its methods, so
     * it must not be null.
     */
    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCornerRadius;
    private RoundedCornersUtils.CornerType mCornerType = RoundedCornersUtils.CornerType.ALL;

    public RoundedDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
        mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /**
     * Wraps drawable as a RoundedDrawable with the same bounds. A RoundedDrawable, a null and a
     * drawable with no size are returned as they are.
     */
    public static Drawable fromDrawable(Drawable drawable) {
        if (drawable == null || drawable instanceof RoundedDrawable) {
            return drawable;
        }
        Bitmap bitmap;
        // A BitmapDrawable's bitmap is used directly, so the rounded drawable shares it with the
        // source.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // A drawable without a positive intrinsic size gives nothing to render into, so it is
            // returned unwrapped.
            if (width <= 0 || height <= 0) {
                return drawable;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The caller's bounds are saved and put back after rendering at 0,0,width,height, so
            // the source drawable keeps its layout.
            Rect bounds = new Rect(drawable.getBounds());
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            drawable.setBounds(bounds);
        }
        RoundedDrawable rounded = new RoundedDrawable(bitmap);
        // Takes the source's bounds so it can stand in for it in the same place.
        rounded.setBounds(drawable.getBounds());
        return rounded;
    }

    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        invalidateSelf();
    }

    public void setCornerType(RoundedCornersUtils.CornerType cornerType) {
        mCornerType = cornerType;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Empty bounds would give a zero scale, so nothing is drawn.
        if (bounds.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Fits bitmap coordinates to the bounds. A 200x100 bitmap in 100x50 bounds is scaled 0.5
        // both ways, so the radius counts in bitmap pixels and a radius of 20 shows as 10 on
        // screen.
        canvas.scale(bounds.width() / (float) mBitmap.getWidth(), bounds.height() / (float) mBitmap.getHeight());
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        canvas.drawPath(RoundedCornersUtils.roundPath(rect, mCornerRadius, mCornerType), mPaint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the cut-off corners are transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
