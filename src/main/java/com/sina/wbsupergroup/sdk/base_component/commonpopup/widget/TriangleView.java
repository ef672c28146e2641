/*
 * onDraw fills a triangle that spans the whole view, in the paint's colour, which is white until
 * setColor. Each setter calls invalidate, so the shape is redrawn with the new colour or
 * direction.
 */
package com.sina.wbsupergroup.sdk.base_component.commonpopup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small triangle of a bubble popup, filled with the bubble's colour. Gravity 1 points it up
 * (bubble below its anchor), 2 points it down (bubble above).
 */
public class TriangleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Any value other than 2 draws the upward triangle, so the default of 1 points up.
     */
    private int gravity = 1;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        path.reset();
        // Downward: the base runs along the top edge and the tip sits at the bottom middle; a
        // 20x10 view gives corners (0,0), (20,0) and (10,10).
        if (gravity == 2) {
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(w / 2f, h);
        } else {
            // Upward: the tip sits at the top middle and the base runs along the bottom edge.
            path.moveTo(w / 2f, 0);
            path.lineTo(w, h);
            path.lineTo(0, h);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
