/*
 * Paints the bitmap through a BitmapShader, so each drawRoundRect clips it to the rounded shape.
 * draw lays the layers down in a fixed order: a filled border shape in rim mode, then the picture,
 * then a border ring in stroke mode, and the cover ring last. updateShaderMatrix fits the bitmap
 * into the picture rectangle for the scale type before the picture is drawn, and drawShape limits
 * the corner radius for each layer. The setters store values and call invalidateSelf, and the next
 * draw does the work.
 */
package com.sina.wbsupergroup.sdk.base_component.commonavartar;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

/**
 * A bitmap drawn with round corners (a negative radius, or one of half the side, makes a circle),
 * an optional border and an optional cover ring over the picture's edge, placed by a scale type.
 * By default the border is a rim around the inset picture; after setBorderStroke it is a ring
 * drawn over the picture's edge.
 */
public class CircularDrawable extends Drawable {
    private final Bitmap mBitmap;
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    /**
     * Reused on each draw: it is set to the bounds and, in rim mode, shrunk by the border width,
     * so every later layer works inside the inset rectangle.
     */
    private final RectF mRect = new RectF();
    private float mCornerRadius;
    private int mBorderWidth;
    private int mCoverBorderWidth;
    private boolean mBorderStroke;
    private ScaleType mScaleType = ScaleType.FIT_XY;

    public CircularDrawable(Bitmap bitmap, float cornerRadius, int borderWidth, int borderColor,
                            int coverBorderWidth, int coverBorderColor) {
        mBitmap = bitmap;
        // CLAMP repeats the edge pixels wherever the mapped bitmap does not reach, as with a small
        // bitmap under CENTER or CENTER_INSIDE.
        mBitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        mCornerRadius = cornerRadius;
        mBorderWidth = borderWidth;
        mBorderPaint.setColor(borderColor);
        mCoverBorderWidth = coverBorderWidth;
        mCoverPaint.setColor(coverBorderColor);
        // The border paint's style is not fixed here, because draw switches it between FILL and
        // STROKE by mode.
        mCoverPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Wraps a bitmap drawable, or any drawable with a size drawn into a bitmap; other drawables
     * (a plain colour) come back as they are.
     */
    public static Drawable fromDrawable(Drawable drawable, float cornerRadius, int borderWidth, int borderColor,
                                        int coverBorderWidth, int coverBorderColor) {
        if (drawable == null || drawable instanceof CircularDrawable) {
            return drawable;
        }
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds must match the new canvas, or the drawable would paint at whatever bounds
            // it had before.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        if (bitmap == null) {
            return drawable;
        }
        return new CircularDrawable(bitmap, cornerRadius, borderWidth, borderColor, coverBorderWidth,
                coverBorderColor);
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType == null ? ScaleType.FIT_XY : scaleType;
        invalidateSelf();
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidateSelf();
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
        invalidateSelf();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidateSelf();
    }

    public void setCoverBorderWidth(int width) {
        mCoverBorderWidth = width;
        invalidateSelf();
    }

    public void setCoverBorderColor(int color) {
        mCoverPaint.setColor(color);
        invalidateSelf();
    }

    /** Draws the border as a ring over the picture's edge instead of a rim around it. */
    public void setBorderStroke() {
        mBorderStroke = true;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        mRect.set(bounds);
        boolean border = mBorderWidth > 0;
        // Rim mode: the whole shape is filled in the border colour, then the rectangle shrinks and
        // the picture leaves a band uncovered; 100x100 bounds with width 4 give a 92x92 picture
        // inside a 4 px rim.
        if (border && !mBorderStroke) {
            mBorderPaint.setStyle(Paint.Style.FILL);
            drawShape(canvas, mRect, mBorderPaint);
            mRect.inset(mBorderWidth, mBorderWidth);
        }
        updateShaderMatrix(mRect);
        drawShape(canvas, mRect, mBitmapPaint);
        if (border && mBorderStroke) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            RectF ring = new RectF(mRect);
            // A stroke straddles its path, so insetting by half the width keeps the ring inside
            // the picture; with width 4 the path sits 2 px in and the ring covers the outer 4 px.
            ring.inset(mBorderWidth / 2f, mBorderWidth / 2f);
            drawShape(canvas, ring, mBorderPaint);
        }
        if (mCoverBorderWidth > 0) {
            mCoverPaint.setStrokeWidth(mCoverBorderWidth);
            // Built from mRect, so in rim mode the cover ring lies on the picture just inside the
            // rim, and in stroke mode it lies on the outer edge of the bounds.
            RectF ring = new RectF(mRect);
            ring.inset(mCoverBorderWidth / 2f, mCoverBorderWidth / 2f);
            drawShape(canvas, ring, mCoverPaint);
        }
    }

    private void drawShape(Canvas canvas, RectF rect, Paint paint) {
        float half = Math.min(rect.width(), rect.height()) / 2f;
        // A negative radius gives half the shorter side, and any other radius is capped there; for
        // a 92x60 rect half is 30, so -1 and 40 both draw 30, while 10 stays 10.
        float radius = mCornerRadius < 0 ? half : Math.min(mCornerRadius, half);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    private void updateShaderMatrix(RectF dst) {
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        mShaderMatrix.reset();
        switch (mScaleType) {
            case CENTER:
                // Keeps the pixel size and only centres the bitmap: a 200x200 bitmap in a 100x100
                // rect moves by -50 on each axis, which shows its middle.
                mShaderMatrix.setTranslate(dst.left + (dst.width() - bw) / 2f, dst.top + (dst.height() - bh) / 2f);
                break;
            case CENTER_CROP: {
                // The larger ratio makes the picture cover the whole rect: 200x100 into 100x100
                // gives max(0.5, 1) = 1, and the shift of -50 crops 50 px from each side.
                float scale = Math.max(dst.width() / bw, dst.height() / bh);
                mShaderMatrix.setScale(scale, scale);
                mShaderMatrix.postTranslate(dst.left + (dst.width() - bw * scale) / 2f,
                        dst.top + (dst.height() - bh * scale) / 2f);
                break;
            }
            case CENTER_INSIDE: {
                // Capped at 1, so small bitmaps never grow: 50x50 in 100x100 stays 50x50 and
                // centred, while 200x100 scales by 0.5 to 100x50.
                float scale = Math.min(1f, Math.min(dst.width() / bw, dst.height() / bh));
                mShaderMatrix.setScale(scale, scale);
                mShaderMatrix.postTranslate(dst.left + (dst.width() - bw * scale) / 2f,
                        dst.top + (dst.height() - bh * scale) / 2f);
                break;
            }
            case FIT_CENTER:
                // For the FIT_ types, setRectToRect keeps the aspect ratio and aligns the scaled
                // bitmap to the centre, start or end of the rect.
                mShaderMatrix.setRectToRect(new RectF(0, 0, bw, bh), dst, Matrix.ScaleToFit.CENTER);
                break;
            case FIT_START:
                mShaderMatrix.setRectToRect(new RectF(0, 0, bw, bh), dst, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                mShaderMatrix.setRectToRect(new RectF(0, 0, bw, bh), dst, Matrix.ScaleToFit.END);
                break;
            default:
                // FIT_XY and all other types land here; FILL stretches each axis on its own and
                // ignores the aspect ratio.
                mShaderMatrix.setRectToRect(new RectF(0, 0, bw, bh), dst, Matrix.ScaleToFit.FILL);
                break;
        }
        mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);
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
        // Only the picture paint takes the alpha and the colour filter; the border and cover rings
        // keep their own colours.
        mBitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
