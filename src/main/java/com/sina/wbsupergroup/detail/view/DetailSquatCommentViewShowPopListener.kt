/*
 * Slides the popup sideways by setting its x to each animated value, which must be a Float or the
 * cast fails.
 */
package com.sina.wbsupergroup.detail.view

import android.animation.ValueAnimator
import android.view.View

class DetailSquatCommentViewShowPopListener constructor(private val popView: View) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatorX: Float = animation.animatedValue as Float
        popView.x = animatorX
    }
}
