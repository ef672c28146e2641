/*
 * Draws the letters in equal slices of the view's height and maps touches to those slices.
 * setIndexLetter replaces the letters and clears the current index, and onDraw centres each letter
 * in its slice. onTouchEvent turns the touch's y into a slice index and calls the listener only
 * when that index differs from the last one reported.
 */
package com.sina.wbsupergroup.foundation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar of index letters. Touching or sliding over a letter reports its index to the
 * listener, once each time the touched letter changes.
 */
public class LetterIndexBar extends View {

    public interface OnIndexChangeListener {
        void onIndexChange(int index);
    }

    private String[] mLetters = new String[0];
    private OnIndexChangeListener mListener;
    private int mCurrentIndex = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterIndexBar(Context context) {
        this(context, null);
    }

    public LetterIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#636363"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setIndexChangeListener(OnIndexChangeListener listener) {
        mListener = listener;
    }

    public void setIndexLetter(String[] letters) {
        mLetters = letters == null ? new String[0] : letters;
        mCurrentIndex = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.length == 0) {
            return;
        }
        // Each letter gets height divided by count pixels. The baseline moves the text's vertical
        // centre to the slice centre, which works because ascent is negative.
        float itemHeight = (float) getHeight() / mLetters.length;
        float x = getWidth() / 2f;
        float baseline = itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = 0; i < mLetters.length; i++) {
            canvas.drawText(mLetters[i], x, itemHeight * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.length == 0 || getHeight() <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For example, with a height of 260, 26 letters and y 135, the index is 135/260*26
                // = 13.5, cut to 13. Touches above or below the bar clamp to 0 or 25.
                int index = (int) (event.getY() / getHeight() * mLetters.length);
                index = Math.max(0, Math.min(mLetters.length - 1, index));
                if (index != mCurrentIndex) {
                    mCurrentIndex = index;
                    if (mListener != null) {
                        mListener.onIndexChange(index);
                    }
                }
                return true;
            default:
                // Up, cancel and other actions clear the index, so touching the same letter again
                // reports it anew.
                mCurrentIndex = -1;
                return true;
        }
    }
}
