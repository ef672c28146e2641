/*
 * Hit-tests each ACTION_UP against the bounds of the compound drawables, measuring inward from
 * each padded edge, and reports the first match in the order left, right, top, bottom. A matched
 * up is consumed, so the view's own click does not fire for it. Any other touch, and every touch
 * while no drawable listener is set, goes through TextView's normal handling.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A text view whose compound drawables can be tapped: a tap that ends on the left, top, right or
 * bottom drawable goes to the drawable click listener instead of the view. The view is its own
 * click listener; subclasses react to the click in onClick.
 */
public class CompoundDrawablesTextView extends TextView implements View.OnClickListener {

    public enum DrawablePosition {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public interface DrawableClickListener {
        void onClick(DrawablePosition target);
    }

    private DrawableClickListener mDrawableClickListener;

    public CompoundDrawablesTextView(Context context) {
        super(context);
        // Each constructor registers the view as its own click listener, so ordinary taps reach
        // onClick, which does nothing here unless a subclass overrides it.
        setOnClickListener(this);
    }

    public CompoundDrawablesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public CompoundDrawablesTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        mDrawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the up is hit-tested; the down and the moves still go to TextView, so the view
        // shows its pressed state and a tap away from the drawables clicks normally.
        if (mDrawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawablePosition position = drawableAt((int) event.getX(), (int) event.getY());
            if (position != null) {
                mDrawableClickListener.onClick(position);
                // Returning without calling super stops TextView from performing the view click
                // for this up.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private DrawablePosition drawableAt(int x, int y) {
        // getCompoundDrawables returns left, top, right and bottom in that order; a null entry is
        // a side with no drawable.
        Drawable[] drawables = getCompoundDrawables();
        int padding = getCompoundDrawablePadding();
        // The hit zone runs from the left edge across the padding, the drawable width and the
        // drawable padding: paddingLeft 10, width 24 and drawable padding 6 give x < 40.
        if (drawables[0] != null && x < getPaddingLeft() + drawables[0].getBounds().width() + padding) {
            return DrawablePosition.LEFT;
        }
        // The right zone mirrors the left one from the right edge: view width 300, paddingRight
        // 10, drawable 24 and padding 6 give x > 260.
        if (drawables[2] != null && x > getWidth() - getPaddingRight() - drawables[2].getBounds().width() - padding) {
            return DrawablePosition.RIGHT;
        }
        if (drawables[1] != null && y < getPaddingTop() + drawables[1].getBounds().height() + padding) {
            return DrawablePosition.TOP;
        }
        if (drawables[3] != null && y > getHeight() - getPaddingBottom() - drawables[3].getBounds().height() - padding) {
            return DrawablePosition.BOTTOM;
        }
        // A null result lets the event fall through to TextView.
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
