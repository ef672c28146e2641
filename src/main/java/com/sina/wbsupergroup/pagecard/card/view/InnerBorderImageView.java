/*
 * Image view that can draw a stroked rectangle just inside its visible area, on top of the image.
 * The border stays off until setNeedBorder(true), and its color and width come from the setters.
 * Recycled bitmaps passed to setImageBitmap are dropped.
 */
package com.sina.wbsupergroup.pagecard.card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.sina.wbsupergroup.base.debug.DebugConfig;

import java.text.MessageFormat;

public class InnerBorderImageView extends AppCompatImageView {

    private Paint borderPaint;
    private int borderWidth;
    private boolean needBorder;
    private Rect borderRect;

    public InnerBorderImageView(Context context) {
        this(context, null);
    }

    public InnerBorderImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerBorderImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * borderWidth starts at 1 for the inset math, but the paint's own stroke width is set only
     * through setBorderWidth.
     */
    private void initPaint() {
        borderRect = new Rect();
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderWidth = 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception from drawing the image or the border is caught here and not passed on.
        try {
            super.onDraw(canvas);
            if (needBorder) {
                drawBorder(canvas);
            }
        } catch (Exception e) {

        }
    }


    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    public void setBorderWidth(int width) {
        // A width of zero or less is refused, and the previous width is applied to the paint
        // again.
        if (width <= 0) {
            borderPaint.setStrokeWidth(borderWidth);
            return;
        }
        borderWidth = width;
        borderPaint.setStrokeWidth(borderWidth);
    }


    /**
     * A stroke is centred on its line, so the rectangle is pulled in by about half the width on
     * each side to keep the stroke inside the clip. For width 3, left and top move in by (3+1)/2 =
     * 2 and right and bottom by 3/2 = 1.
     */
    private void drawBorder(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (borderRect == null) {
            borderRect = new Rect();
        }

        // Uses the clip bounds rather than the view size, so the border follows the area the
        // canvas actually draws into.
        canvas.getClipBounds(borderRect);
        borderRect.set(borderRect.left + (borderWidth + 1) / 2,
                borderRect.top + (borderWidth + 1) / 2,
                borderRect.right - (borderWidth) / 2,
                borderRect.bottom - (borderWidth) / 2);
        canvas.drawRect(borderRect, borderPaint);
    }

    // Recycled bitmaps are ignored instead of being set on the view.
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null && bm.isRecycled()) {
            if (DebugConfig.INSTANCE.isDebug()) {
                StackTraceElement[] tse = Thread.currentThread().getStackTrace();
                if (tse == null) {
                    return;
                }
                StringBuffer sb = new StringBuffer();
                for (StackTraceElement element : tse) {
                    if (sb.length() > 0) {
                        sb.append(System.getProperty("line.separator"));
                    }
                    sb.append(MessageFormat.format("{0}.{1}() line:{2}",element.getClassName(),
                            element.getMethodName(), element.getLineNumber()));
                }
            }
            return;
        }
        // A null bitmap reaches the superclass here, which clears the image.
        super.setImageBitmap(bm);
    }

    /**
     * No redraw is requested here, so the change appears at the next draw.
     */
    public void setNeedBorder(boolean needBorder) {
        this.needBorder = needBorder;
    }
}
