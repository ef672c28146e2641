/*
 * Turns a vertical one-finger drag over its picture into a swipe-to-dismiss gesture.
 * onInterceptTouchEvent decides when to take the gesture from the child. onTouchEvent moves every
 * child with the finger and reports fade and offset to the listener. release either closes the
 * hosting activity or animates back to rest. downY is reset whenever a drag starts, so the offset
 * begins at zero, and translation carries the latest offset from moveTo to release.
 */
package com.sina.weibo.lightning.widget.scalimage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a gallery picture and lets a finger drag it up or down to close the screen: the picture
 * follows the finger and fades; let go past the exit distance, the screen closes, else the picture
 * slides back. A zoomed picture pans first, so the drag only starts where it can pan no further.
 */
public class FingerPanGroup extends FrameLayout {

    /**
     * Receives fade and offset while dragging, and the final offset when the screen is about to
     * close.
     */
    public interface onAlphaChangedListener {
        void onAlphaChanged(float alpha);

        /** The picture's offset; eventsFinish is true once the finger is up and it is back at rest. */
        void onTranslationYChanged(float translationY, boolean eventsFinish);

        void onTranslationEnd(float translationY);
    }

    private static final long BACK_DURATION = 200;

    private final int touchSlop;
    /**
     * 120 dp: a release farther than this closes the screen.
     */
    private final int exitDistance;
    private onAlphaChangedListener listener;
    /**
     * Raw screen coordinates, so the children's own translation does not skew the measured
     * distance.
     */
    private float downX;
    private float downY;
    private boolean dragging;
    private float translation;

    public FingerPanGroup(Context context) {
        this(context, null);
    }

    public FingerPanGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerPanGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        exitDistance = (int) (120 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnAlphaChangeListener(onAlphaChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A second finger means a pinch, which stays with the picture.
                if (ev.getPointerCount() > 1) {
                    return false;
                }
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // Takes over only a mainly vertical move past the touch slop that the child cannot
                // pan itself.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) && !childCanPan(dy)) {
                    dragging = true;
                    // Restarting from here makes the first drag offset zero rather than a jump by
                    // the slop.
                    downY = ev.getRawY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                // Claiming the down keeps the later events of a gesture that no child took.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once dragging, every move updates; before that, the move must first pass the
                // slop.
                if (dragging || Math.abs(event.getRawY() - downY) > touchSlop) {
                    dragging = true;
                    moveTo(event.getRawY() - downY, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without a drag releases nothing.
                if (dragging) {
                    release();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean childCanPan(float dy) {
        if (getChildCount() == 0) {
            return false;
        }
        View child = getChildAt(0);
        if (child instanceof SubsamplingScaleImageView && child.getVisibility() == View.VISIBLE) {
            SubsamplingScaleImageView image = (SubsamplingScaleImageView) child;
            if (!image.isReady()) {
                return false;
            }
            RectF remaining = new RectF();
            image.getPanRemaining(remaining);
            // A finger moving down (dy > 0) needs room to pan towards the top, and a finger moving
            // up needs room towards the bottom. A picture still loading cannot pan, so the drag
            // starts at once.
            return dy > 0 ? remaining.top > 0 : remaining.bottom > 0;
        }
        // For other children, dragging down checks whether they can scroll up, and the reverse.
        return child.canScrollVertically(dy > 0 ? -1 : 1);
    }

    private void moveTo(float y, boolean eventsFinish) {
        translation = y;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(y);
        }
        // Fades with distance over the view's height: height 2000 and offset 500 give alpha 0.75.
        // Before layout it divides by 480 dp, and the result never drops below zero.
        float alpha = Math.max(0f, 1f - Math.abs(y) / (getHeight() > 0 ? getHeight() : exitDistance * 4));
        if (listener != null) {
            listener.onAlphaChanged(alpha);
            listener.onTranslationYChanged(y, eventsFinish);
        }
    }

    private void release() {
        // Past 120 dp in either direction closes the screen instead of sliding back.
        if (Math.abs(translation) > exitDistance) {
            if (listener != null) {
                listener.onTranslationEnd(translation);
            }
            // Only an activity context can be finished; otherwise only the listener hears of the
            // end.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
            return;
        }
        // Slides back over 200 ms, reporting each step through moveTo.
        ValueAnimator back = ValueAnimator.ofFloat(translation, 0f).setDuration(BACK_DURATION);
        back.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            // The last frame reaches exactly 0, which marks the gesture as finished for the
            // listener.
            moveTo(value, value == 0f);
        });
        back.start();
    }
}
