/*
 * Draws compound drawables at one fixed size: once setSize gives a positive width and height,
 * every drawable passed through setCompoundDrawablesWithIntrinsicBounds gets bounds of that size
 * instead of its intrinsic size. Until then, or while either value is zero or less, the platform
 * behaviour is kept.
 */
package com.sina.weibo.lightning.widget.drawabletext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose compound drawables are drawn at the size set, instead of their own.
 */
public class DrawableTextView extends AppCompatTextView {
    private int mDrawableWidth;
    private int mDrawableHeight;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSize(int width, int height) {
        mDrawableWidth = width;
        mDrawableHeight = height;
        Drawable[] drawables = getCompoundDrawables();
        // Passes the current drawables back through the override below so the new size applies at
        // once. The index order is left, top, right, bottom.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (mDrawableWidth <= 0 || mDrawableHeight <= 0) {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            return;
        }
        for (Drawable drawable : new Drawable[]{left, top, right, bottom}) {
            if (drawable != null) {
                drawable.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
            }
        }
        setCompoundDrawables(left, top, right, bottom);
    }
}
