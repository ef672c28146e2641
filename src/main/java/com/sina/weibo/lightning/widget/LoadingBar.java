/*
 * Draws a filled rectangle from the left edge whose width is the stored progress share of the
 * view's width. drawProgress clamps and stores the value. initSkin sets the fill color from
 * resources. Both then ask for a redraw.
 */
package com.sina.weibo.lightning.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sina.wbsupergroup.R;

/**
 * Thin bar across the top of a web page that fills as the page loads (0 to 100).
 */
public class LoadingBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public LoadingBar(Context context) {
        this(context, null);
    }

    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSkin();
    }

    public void initSkin() {
        mPaint.setColor(getResources().getColor(R.color.loading_bar_progress));
        invalidate();
    }

    public void drawProgress(int progress) {
        // Out-of-range values are clamped: 150 draws as 100 and -5 as 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At 40 on a 300-pixel-wide view, the bar is 120 pixels wide.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
