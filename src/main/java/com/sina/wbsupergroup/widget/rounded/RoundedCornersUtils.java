/*
 * Rounds chosen corners of rectangles and bitmaps. roundPath builds the outline, which transform
 * here and the rounded drawable and image view all use. transform paints a source bitmap through
 * that outline into a new ARGB_8888 bitmap. Corner type and radius are set with chained setters on
 * the fresh instance getInstance returns, and transform reads them.
 */
package com.sina.wbsupergroup.widget.rounded;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Rounds the corners of bitmaps; the corner type says which corners.
 */
public class RoundedCornersUtils {
    public enum CornerType {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    /**
     * Defaults to rounding all four corners; the radius starts at 0, which gives square corners.
     */
    private CornerType mCornerType = CornerType.ALL;
    private float mRadius;

    public static RoundedCornersUtils getInstance() {
        return new RoundedCornersUtils();
    }

    public RoundedCornersUtils setmCornerType(CornerType cornerType) {
        mCornerType = cornerType;
        return this;
    }

    public RoundedCornersUtils setmRadius(float radius) {
        mRadius = radius;
        return this;
    }

    /** Returns a copy of source with the chosen corners rounded; null stays null. */
    public Bitmap transform(Bitmap source) {
        // A recycled bitmap is returned as it is, like null, rather than being drawn.
        if (source == null || source.isRecycled()) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader samples source pixels at their own coordinates, so filling the path cuts out
        // the shape, and pixels outside it stay transparent.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawPath(roundPath(new RectF(0, 0, width, height), mRadius, mCornerType), paint);
        return result;
    }

    /** The outline of rect with the corners of the given type rounded by radius. */
    static Path roundPath(RectF rect, float radius, CornerType cornerType) {
        // Clamps the radius to between 0 and half the shorter side. A 100x40 rect asked for radius
        // 30 gets 20, so opposite corners never overlap. A negative radius gives square corners.
        float r = Math.max(0, Math.min(radius, Math.min(rect.width(), rect.height()) / 2));
        float tl = cornerType == CornerType.ALL || cornerType == CornerType.TOP_LEFT ? r : 0;
        float tr = cornerType == CornerType.ALL || cornerType == CornerType.TOP_RIGHT ? r : 0;
        float bl = cornerType == CornerType.ALL || cornerType == CornerType.BOTTOM_LEFT ? r : 0;
        float br = cornerType == CornerType.ALL || cornerType == CornerType.BOTTOM_RIGHT ? r : 0;
        Path path = new Path();
        // The radii array holds x,y pairs clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. That is why br comes before bl here.
        path.addRoundRect(rect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        return path;
    }
}
