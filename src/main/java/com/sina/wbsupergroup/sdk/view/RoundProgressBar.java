/*
 * Draws a round progress ring in white: a faint full circle as the track and a bright arc over it
 * for the part done. setProgress keeps the value between 0 and 100 and redraws the view, and
 * onDraw turns that value into the arc's sweep.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress of a picture download: a faint ring, and an arc over it for the part loaded
 * (0 to 100).
 */
public class RoundProgressBar extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 3dp stroke is converted to pixels, so on a screen with density 2 both rings are 6px
        // thick.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(0x66FFFFFF);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(0xFFFFFFFF);
    }

    public void setProgress(int progress) {
        // Values outside the range are clamped, so 150 draws a full circle and -5 draws no arc.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the oval is moved in by half the stroke to keep the
        // ring inside the view.
        float inset = mRingPaint.getStrokeWidth() / 2;
        // The shorter side sets the size, so the ring stays a circle in the top-left corner of a
        // view that is not square.
        float size = Math.min(getWidth(), getHeight());
        mOval.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(mOval, mRingPaint);
        // The arc starts at 12 o'clock (-90 degrees) and sweeps clockwise; progress 25 gives 90
        // degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mArcPaint);
    }
}
