/*
 * Rotates its image in whole steps while the view is attached and visible. A runnable that posts
 * itself again advances mStep every duration/divideCount milliseconds and invalidates, and onDraw
 * turns the canvas by the matching angle around the view's center before the image is drawn. start
 * and stop use mRunning to keep a single tick chain alive. The attach, detach and visibility
 * callbacks call start and stop so the ticking follows whether the view can be seen. The delay is
 * computed on each post, so a new duration or divide count takes effect from the next tick.
 */
package com.sina.wbsupergroup.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.sina.wbsupergroup.R;

/**
 * Loading image that turns round in steps (divide count steps a turn, one turn per duration)
 * while it is shown.
 */
public class WBLoadingView extends AppCompatImageView implements WBILoading {
    /**
     * Steps per full turn. setDivideCount keeps it at least 1, so the modulo and divisions below
     * never divide by zero.
     */
    private int mDivideCount = 12;
    private int mDuration = 1000;
    private int mStep;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            // Wraps to 0 after the last step. With 12 steps and 1000 ms, each tick comes 83 ms
            // apart (integer division) and the angle goes 0, 30, 60 ... 330 degrees.
            mStep = (mStep + 1) % mDivideCount;
            invalidate();
            // Math.max keeps the delay at 1 ms or more when the duration is smaller than the step
            // count or not positive, e.g. 5 ms over 12 steps would give 0.
            postDelayed(this, Math.max(1, mDuration / mDivideCount));
        }
    };

    public WBLoadingView(Context context) {
        this(context, null);
    }

    public WBLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WBLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Falls back to the default image only when the attributes supplied none.
        if (getDrawable() == null) {
            setImageResource(R.drawable.loading_drawable);
        }
    }

    @Override
    public void setLoadingDrawable(@DrawableRes int resId) {
        setImageResource(resId);
    }

    @Override
    public void setDivideCount(int count) {
        mDivideCount = Math.max(1, count);
    }

    @Override
    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void start() {
        // Without this guard a second start would post a second tick chain, and the image would
        // turn twice as fast.
        if (mRunning) {
            return;
        }
        mRunning = true;
        postDelayed(mTick, Math.max(1, mDuration / mDivideCount));
    }

    @Override
    public void stop() {
        mRunning = false;
        // Removing the callback drops the pending tick. A tick already running sees mRunning false
        // and returns without posting again.
        removeCallbacks(mTick);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility argument belongs to the view that changed, which may be a parent, so this
        // view's own visibility and attachment are checked too. Any other case stops the ticking.
        if (isAttachedToWindow() && visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        // Angle is 360 * step / count in float, e.g. step 3 of 12 gives 90 degrees about the
        // center. Save and restore keep the rotation from reaching later drawing.
        canvas.rotate(360f * mStep / mDivideCount, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
