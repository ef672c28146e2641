/*
 * Slides an indicator line sideways by deltaX while stretching its width, driven by a linear
 * 0-to-1 ValueAnimator that the helper listens to itself. slideLine sets the view and targets and
 * starts the run. relaseRes cancels it and drops the animator and view, and the next slideLine
 * builds a new animator.
 */
package com.sina.wbsupergroup.feed.view;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SlidingLineHelper implements ValueAnimator.AnimatorUpdateListener {

    private static final int DEFAULT_DURATION = 300;

    private ValueAnimator animator;

    private View lineView;
    private int deltaX;

    private float scaleFactor = 1.0f;

    private boolean reverse;


    public SlidingLineHelper(){
        init();
    }

    private void init(){
        animator = ValueAnimator.ofFloat(0f,1f);
        animator.setDuration(DEFAULT_DURATION);
        animator.addUpdateListener(this);
        animator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Forward runs move translation from 0 to deltaX and scale from 1 to scaleFactor; reverse runs
     * go back. Example: deltaX 200, scaleFactor 0.5, p 0.5 gives translation 100 and scale 0.75
     * either way.
     */
    private void renderView(float p){
        float percent = p;
        if(reverse){
            percent = 1 - p;
        }
        lineView.setTranslationX(percent * deltaX);
        float xFactor;
        if (reverse){
            xFactor = scaleFactor * (1 - p) +p;
        }else {
            xFactor = 1 - p * (1 - scaleFactor);
        }
        lineView.setScaleX(xFactor);
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float va = (float) animation.getAnimatedValue();
        renderView(va);
    }

    public void relaseRes(){
        if(animator != null){
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator = null;
            lineView = null;
        }
    }

    public void slideLine(View view, int deltaX, float leftScale,float rightScale, boolean leftMove,int duration){
        if(this.animator == null){
            init();
        }
        // Cancelling first stops a running slide before its fields are replaced.
        animator.cancel();
        this.lineView = view;
        this.deltaX = deltaX;
        this.reverse = leftMove;
        // The pivot sits at the left edge, so scaling grows or shrinks toward the right.
        lineView.setPivotX(0f);
        // A leftScale of 0 keeps the previous scaleFactor (1.0 at first); otherwise leftScale 40
        // and rightScale 60 give 1.5.
        if(leftScale != 0f) {
            this.scaleFactor = rightScale / leftScale;
        }
        // Zero duration draws the final frame at once, without animating.
        if(duration == 0){
            renderView(1f);
        }else{
            animator.setDuration(duration);
            animator.start();
        }
    }

    public void slideLine(View view, int deltaX,float leftScale,float rightScale, boolean leftMove){
        slideLine(view,deltaX,leftScale,rightScale,leftMove,DEFAULT_DURATION);
    }

}
