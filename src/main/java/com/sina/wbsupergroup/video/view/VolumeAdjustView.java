/*
 * Draws the volume level as a row of dark blocks, one per rating unit, and redraws whenever the
 * rating changes.
 */
package com.sina.wbsupergroup.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sina.weibo.wcfc.utils.SizeUtils;

/**
 * 调节音量的横条条的显示
 */
public class VolumeAdjustView extends View {
    private int mRateColor = 0xFF434343;
    private int rating;
    private Paint mPaint;

    public VolumeAdjustView(Context context) {
        super(context);
        init();
    }

    public VolumeAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRateColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = 0;
        // Each block is 7dp wide and 5dp tall, and the step is 8dp, which leaves a 1dp gap. A
        // rating of 3 covers 0 to 23dp. A rating of zero or less draws nothing.
        for (int i = 0; i < rating; i++) {
            canvas.drawRect(x, 0, x + SizeUtils.dp2px(7), SizeUtils.dp2px(5), mPaint);
            x += SizeUtils.dp2px(8);
        }
    }

    public void setRating(int rating) {
        this.rating = rating;
        invalidate();
    }

}
