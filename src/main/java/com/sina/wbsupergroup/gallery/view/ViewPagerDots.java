/*
 * Draws a centered row of page-indicator dots, one dot per page for two to nine pages, with the
 * current page opaque and the others faint. setData checks and stores the page count and position,
 * then requests a redraw. onMeasure records the width that onDraw uses to center the row, so
 * onMeasure must run before the row lands in the right place.
 */
package com.sina.wbsupergroup.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.sina.weibo.wcfc.utils.SizeUtils;

public class ViewPagerDots extends View {
    private Paint paint = new Paint();
    private int max;
    private int position;
    private int dotSpacing;
    private int viewWidth;
    private int dotSize;
    private int centerY;
    private float progress;
    private int startX;
    private int strokeWidth;

    public ViewPagerDots(Context context) {
        this(context, null);
    }

    public ViewPagerDots(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerDots(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        dotSpacing = SizeUtils.dp2px(10.0F);
        dotSize = SizeUtils.dp2px(8.0F);
        centerY = SizeUtils.dp2px(5.0F);
        strokeWidth = SizeUtils.dp2px(1.0F);
        paint.setColor(Color.WHITE);
    }

    public void setMax(int max){
        this.max = max;
    }

    public void setPosition(int position){
        this.position = position;
        // Re-runs the range check with the stored max, so a valid position redraws and resets
        // progress.
        setData(max, position);
    }

    public void setData(int maxValue, int currentValue) {
        // Ignores a count outside 1..9 or a position outside 0..max-1 without any error, and keeps
        // the previous state.
        if ((currentValue >= 0) && (maxValue > 0) && (maxValue <= 9) && (currentValue < maxValue)) {
            position = currentValue;
            max = maxValue;
            progress = 0;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single page, or none, draws nothing.
        if (max <= 1) {
            return;
        }
        // Centers the whole row: with 3 pages the row is 3*8dp + 2*10dp = 44dp wide, so startX is
        // viewWidth/2 - 22dp.
        startX = viewWidth / 2 - (dotSize * max + (max - 1) * dotSpacing) / 2;
        for (int i = 0; i < max; i++) {
            int r = dotSize / 2;
            if (i == position) {
                // With progress at 0, as setData leaves it, the current dot gets alpha 255 and the
                // next dot 51. A progress of 1 would swap those two values.
                paint.setAlpha(255 - (int) (progress * 204));
            } else if (i == position + 1) {
                paint.setAlpha(51 + (int) (progress * 204));
            } else {
                paint.setAlpha(51);
            }
            canvas.drawCircle(startX + (dotSize + dotSpacing) * i + dotSize / 2, centerY, r, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Fixes the height at 10dp, which fits 8dp dots centered at the 5dp centerY.
        setMeasuredDimension(viewWidth, SizeUtils.dp2px(10.0F));
    }
}
