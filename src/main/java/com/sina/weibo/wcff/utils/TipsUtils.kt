/*
 * Shows one transient text tip at a time near the top of an activity's decor view. popupTips first
 * clears any current tip, slides a new one down from above the top edge, and posts a task that
 * fades it out and removes it after the given delay. The current tip, its parent and the pending
 * task live in shared singleton fields, with the views held weakly. recycleTips cancels the task
 * and removes the tip early.
 */
package com.sina.weibo.wcff.utils

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.sina.weibo.wcfc.utils.dp2px
import com.sina.weibo.wcff.R
import java.lang.ref.WeakReference

object TipsUtils {

    private var recycleTask: Runnable? = null

    private var tipsReference: WeakReference<TextView>? = null

    private var decorReference: WeakReference<FrameLayout>? = null

    /**
     * Equals the tip height set in createTips, and the slide distances below are built from it.
     */
    private val TIPS_HEIGHT = 34.dp2px

    private val OFFSET = 72.dp2px

    internal fun animationOut(startY: Float, endY: Float): Animation {

        val animationSet = AnimationSet(true)

        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        val translateAnimation = TranslateAnimation(0.0f, 0.0f, startY, endY)
        animationSet.apply {
            addAnimation(alphaAnimation)
            addAnimation(translateAnimation)
            duration = 400
            // The set's 400 ms duration applies to both parts, and fillAfter keeps the final
            // faded, shifted state.
            fillAfter = true
        }
        return animationSet
    }

    private fun animationIn(startY: Float, endY: Float): Animation {
        val translateAnimation = TranslateAnimation(0.0f, 0.0f, startY, endY)
        return translateAnimation.apply {
            duration = 400
            fillAfter = true
            isFillEnabled = true
        }
    }

    private fun createTips(activity: Activity, content: String): TextView {
        val textView = TextView(activity)
        textView.apply {
            text = content
            textSize = 15f
            maxLines = 1
            height = 34.dp2px
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            setPadding((19).dp2px, 0, (19).dp2px, 0)
            background = ResourcesCompat.getDrawable(activity.resources, R.drawable.tips_shape, null)
        }
        return textView
    }

    fun popupTips(activity: Activity, content: String, delayMillisecond: Long) {
        recycleTips(true)

        val textView = createTips(activity, content)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        // A negative top margin of the tip height places the tip just above the visible top edge
        // before it slides in.
        layoutParams.topMargin = -TIPS_HEIGHT

        // Assumes the window's decor view is a FrameLayout, since otherwise the cast throws.
        val decorView = activity.window.decorView as FrameLayout
        decorView.addView(textView, layoutParams)
        tipsReference = WeakReference(textView)
        decorReference = WeakReference(decorView)

        // Moves down by TIPS_HEIGHT + OFFSET, so with the negative margin the tip ends OFFSET (72
        // dp) below the top and stays there through fillAfter.
        textView.startAnimation(animationIn(0f, (TIPS_HEIGHT + OFFSET).toFloat()))

        recycleTask = Runnable {
            if (tipsReference == null) return@Runnable
            if (tipsReference!!.get() == null) return@Runnable

            // The exit animation starts from that resting position and moves up by TIPS_HEIGHT
            // while fading.
            tipsReference!!.get()!!.startAnimation(animationOut((TIPS_HEIGHT + OFFSET).toFloat(), OFFSET.toFloat()))

            decorReference?.get()?.removeView(textView)

            tipsReference = null
            decorReference = null
        }

        decorView.postDelayed(recycleTask, delayMillisecond)
    }

    fun recycleTips(animation: Boolean) {
        // Nothing to do when no tip is recorded, which is the case on the first popupTips call.
        if (tipsReference == null || decorReference == null) return

        // Cancels the pending removal task. That task reads the shared fields and would otherwise
        // act on whatever tip is current when it fires.
        decorReference?.get()?.removeCallbacks(recycleTask)

        val textView = tipsReference?.get()
        val frameLayout = decorReference?.get()

        if (animation && textView != null) {
            textView.startAnimation(animationOut((TIPS_HEIGHT + OFFSET).toFloat(), OFFSET.toFloat()))
        }
        frameLayout?.removeView(textView)

        tipsReference = null
        decorReference = null
    }

}
