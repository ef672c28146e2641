/*
 * Scales its view in three equal linear thirds of a 450 ms run, from 1 up to the peak, then to the
 * dip, then to the end scale. The pivot is the view centre computed in initialize. fillAfter
 * defaults to true, so the end scale stays once the animation finishes.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The like icon's bounce: the view grows to the first scale, shrinks to the second and settles at
 * the third, around its centre.
 */
public class PageLikeAnimation extends Animation {

    private static final long DURATION = 450;

    private final float mPeakScale;
    private final float mDipScale;
    private final float mEndScale;
    private float mPivotX;
    private float mPivotY;

    public PageLikeAnimation(float peakScale, float dipScale, float endScale) {
        this(true, peakScale, dipScale, endScale);
    }

    public PageLikeAnimation(boolean fillAfter, float peakScale, float dipScale, float endScale) {
        mPeakScale = peakScale;
        mDipScale = dipScale;
        mEndScale = endScale;
        setDuration(DURATION);
        setFillAfter(fillAfter);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mPivotX = width / 2f;
        mPivotY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float scale;
        if (interpolatedTime < 1f / 3) {
            // With a peak of 1.3 at time 1/6, scale = 1 + 0.3 × 0.5 = 1.15. The time here is
            // already interpolated, so an interpolator bends these straight segments.
            scale = 1f + (mPeakScale - 1f) * interpolatedTime * 3;
        } else if (interpolatedTime < 2f / 3) {
            scale = mPeakScale + (mDipScale - mPeakScale) * (interpolatedTime * 3 - 1);
        } else {
            // At time 1 the factor is 1, so the scale lands exactly on the end scale.
            scale = mDipScale + (mEndScale - mDipScale) * (interpolatedTime * 3 - 2);
        }
        t.getMatrix().setScale(scale, scale, mPivotX, mPivotY);
    }
}
