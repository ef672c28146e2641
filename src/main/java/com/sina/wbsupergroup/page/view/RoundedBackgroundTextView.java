/*
 * TextView that paints a filled circle behind its text, centred in the area inside its padding.
 * The circle's color starts transparent and changes only through setCircleBackground.
 */
package com.sina.wbsupergroup.page.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundedBackgroundTextView extends TextView {

    private static final int DEFAULT_STUFF_COLOR = Color.TRANSPARENT;
    private Paint mBGPaint;
    /**
     * Added to the canvas on each draw to turn on bitmap filtering and anti-aliasing for the
     * circle and text.
     */
    private PaintFlagsDrawFilter pfd;

    public RoundedBackgroundTextView(Context context) {
        super(context);
        init();
    }

    public RoundedBackgroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedBackgroundTextView(Context context, AttributeSet attrs,
                                     int style) {
        super(context, attrs, style);
        init();
    }

    public RoundedBackgroundTextView(Context context, AttributeSet attrs,
                                     int style, int styleRes) {
        super(context, attrs, style, styleRes);
        init();
    }

    private void init() {
        pfd = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        mBGPaint = new Paint();
        mBGPaint.setColor(DEFAULT_STUFF_COLOR);
        mBGPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(pfd);
        // Width and height here hold half of the padded content size. The radius is the smaller
        // half, so the circle fits the shorter side; a 100x60 view with no padding gets centre
        // (50, 30) and radius 30.
        int width = (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / 2;
        int height = (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) / 2;
        int x = this.getPaddingLeft() + width;
        int y = this.getPaddingTop() + height;
        canvas.drawCircle(x, y, Math.min(width, height), mBGPaint);
        // The parent draws after the circle, so the text appears on top of it.
        super.onDraw(canvas);
    }

    /**
     * The argument is applied first as a color int. The resource lookup, and the transparent
     * default after it, run only if that first step throws. The new color shows at the next
     * onDraw, because no redraw is requested here.
     */
    public void setCircleBackground(int colorRes) {
        try {
            mBGPaint.setColor(colorRes);
        } catch (Exception e) {
            try {
                mBGPaint.setColor(getResources().getColor(colorRes));
            } catch (Exception e1) {
                mBGPaint.setColor(DEFAULT_STUFF_COLOR);
            }
        }
    }

}
