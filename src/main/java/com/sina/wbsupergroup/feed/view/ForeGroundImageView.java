/*
 * Image view that paints an optional drawable over its image, keeping that drawable's bounds,
 * drawable state and invalidation tied to the view. setForeGroundDrawable installs it, onLayout
 * and drawableStateChanged keep it current, and onDraw paints it after the image.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ForeGroundImageView extends AppCompatImageView {
    private Drawable mForeGroundDrawable;

    public ForeGroundImageView(Context context) {
        super(context);
    }

    public ForeGroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForeGroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void drawableStateChanged() {
        // Passes the view's current drawable state, such as pressed or focused, to a stateful
        // foreground so it can change appearance.
        super.drawableStateChanged();
        final Drawable foreground = mForeGroundDrawable;
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn after super so the foreground sits over the image.
        super.onDraw(canvas);
        if (mForeGroundDrawable != null) {
            mForeGroundDrawable.draw(canvas);
        }
    }

    /**
     * Bounds follow the view's size, here and in setForeGroundDrawable.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mForeGroundDrawable != null) {
            mForeGroundDrawable.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    public void setForeGroundDrawable(Drawable foreGroundDrawable) {
        // The previous drawable's callback is cleared so it no longer invalidates this view.
        if (mForeGroundDrawable != null) {
            mForeGroundDrawable.setCallback(null);
        }
        mForeGroundDrawable = foreGroundDrawable;
        if (mForeGroundDrawable != null) {
            // Registering the view as callback, together with verifyDrawable, lets the drawable's
            // own invalidations redraw the view. Before the first layout the bounds are 0 by 0
            // until onLayout resets them.
            mForeGroundDrawable.setCallback(this);
            mForeGroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            if (mForeGroundDrawable.isStateful()) {
                mForeGroundDrawable.setState(getDrawableState());
            }
        }
        invalidate();
    }

    /**
     * Accepts the foreground as one of this view's drawables so its invalidation and scheduling
     * requests are honoured; any other drawable is left to the parent class.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (mForeGroundDrawable != null) {
            if (mForeGroundDrawable == who) {
                return true;
            }
        }
        return super.verifyDrawable(who);
    }
}
