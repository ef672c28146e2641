/*
 * Draws an extra drawable over the image, stretched to the view's full size and kept in step with
 * the view's drawable state, such as pressed or focused.
 */
package com.sina.wbsupergroup.pagecard.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ForeGroundImageView extends AppCompatImageView {

    private Drawable foreground;

    public ForeGroundImageView(Context context) {
        super(context);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing after super puts the foreground above the image content.
        super.onDraw(canvas);
        if (foreground != null) {
            foreground.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (foreground != null) {
            // Bounds are refreshed on every layout, because a foreground set before the first
            // layout gets 0 by 0 bounds.
            foreground.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    public void setForeGroundDrawable(Drawable foreground) {
        // Removing the old drawable's callback stops it from invalidating this view after it is
        // replaced.
        if (this.foreground != null) {
            this.foreground.setCallback(null);
        }

        this.foreground = foreground;

        if (foreground != null) {
            // The callback lets the drawable request redraws; verifyDrawable below must accept it
            // for those requests to take effect.
            foreground.setCallback(this);
            foreground.setBounds(0, 0, getWidth(), getHeight());
            if (foreground.isStateful()) {
                foreground.setState(getDrawableState());
            }
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return (foreground != null && foreground == who)
                || super.verifyDrawable(who);
    }

    public ForeGroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ForeGroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
