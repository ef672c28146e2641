/*
 * Holds the styling shared by a stream's items and applies it to a view. apply sets the background
 * only when one is set, and sets all four paddings in one call. copy uses Object.clone, so fields
 * are copied one by one and the copy shares the divider and background objects. A
 * CloneNotSupportedException is rethrown unchecked.
 */
package com.sina.weibo.streamservice.style;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.sina.weibo.streamservice.constract.ICommonStyle;

/**
 * Background, paddings and divider shared by the items of a stream; an unset padding keeps the
 * view's own.
 */
public class CommonStyle implements ICommonStyle {
    private Divider mDivider;
    private Drawable mBackground;
    /**
     * Each side starts at ICommonStyle's UNDEFINED. While a side holds it, apply keeps that side's
     * padding from the view, so UNDEFINED itself can never be set as a real padding.
     */
    private int mPaddingTop = UNDEFINED;
    private int mPaddingBottom = UNDEFINED;
    private int mPaddingLeft = UNDEFINED;
    private int mPaddingRight = UNDEFINED;

    @Override
    public void apply(View view) {
        if (view == null) {
            return;
        }
        // A null background leaves the view's own background in place, so this style cannot clear
        // it.
        if (mBackground != null) {
            view.setBackground(mBackground);
        }
        // Example: with only mPaddingTop set to 10, a view padded 4 on every side ends with left
        // 4, top 10, right 4 and bottom 4.
        view.setPadding(mPaddingLeft != UNDEFINED ? mPaddingLeft : view.getPaddingLeft(),
                mPaddingTop != UNDEFINED ? mPaddingTop : view.getPaddingTop(),
                mPaddingRight != UNDEFINED ? mPaddingRight : view.getPaddingRight(),
                mPaddingBottom != UNDEFINED ? mPaddingBottom : view.getPaddingBottom());
    }

    @Override
    public ICommonStyle copy() {
        try {
            return (ICommonStyle) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Divider getDivider() {
        return mDivider;
    }

    @Override
    public void setDivider(Divider divider) {
        mDivider = divider;
    }

    @Override
    public void setBackground(Drawable drawable) {
        mBackground = drawable;
    }

    @Override
    public void setPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
    }

    @Override
    public void setPaddingBottom(int paddingBottom) {
        mPaddingBottom = paddingBottom;
    }

    @Override
    public void setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
    }

    @Override
    public void setPaddingRight(int paddingRight) {
        mPaddingRight = paddingRight;
    }
}
