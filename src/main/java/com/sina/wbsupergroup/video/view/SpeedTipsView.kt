/*
 * Draws a fixed-size tip showing a looping Lottie animation beside a text whose first four
 * characters carry their own color. Every constructor builds both children through init. onMeasure
 * sizes them from constants, and onLayout centers them side by side as a pair. The animation plays
 * when the view turns visible and is cancelled when it is hidden, but only while attached. The
 * view's own size is always the constant total size, whatever the parent's constraints.
 */
package com.sina.wbsupergroup.video.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.sina.wbsupergroup.video.R
import com.sina.weibo.wcfc.utils.getDp2px

class SpeedTipsView : ViewGroup {

    /**
     * lateinit is safe to read in onMeasure and onLayout because every constructor calls init
     * first.
     */
    private lateinit var tipsTextView : AppCompatTextView
    private lateinit var lottieAnimationView : LottieAnimationView

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context,
                attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context,
                attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context,
                attrs: AttributeSet?,
                defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    private fun init(context: Context) {
        tipsTextView = AppCompatTextView(context)
        tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE)
        tipsTextView.setTextColor(Color.WHITE)
        val tipsText = resources.getString(R.string.speed_tips_text)
        val spannableString = SpannableString(tipsText)
        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF8200"))
        // Spans characters 0 to 3 because end 4 is exclusive; the string resource needs at least
        // four characters or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(colorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tipsTextView.text = spannableString
        addView(tipsTextView)
        lottieAnimationView = LottieAnimationView(context)
        lottieAnimationView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Loaded from assets by file name; RESTART with INFINITE replays it from the first frame
        // forever.
        lottieAnimationView.setAnimation("speed_tips.json")
        lottieAnimationView.repeatMode = LottieDrawable.RESTART
        lottieAnimationView.repeatCount = LottieDrawable.INFINITE
        addView(lottieAnimationView)
        setBackgroundResource(R.drawable.bg_speed_tips)
    }

    /**
     * Uses the TOTAL constants, not the given bounds: equal gaps on both sides, animation on the
     * left, text against the right gap, each centered vertically. At 1 dp = 1 px with text 70
     * wide: gap (118-95)/2 = 11, animation 11–36, text 37–107.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val contentWidth = tipsTextView.measuredWidth + lottieAnimationView.measuredWidth
        val emptyPadding = (TOTAL_WIDTH - contentWidth) / 2
        val centerY = TOTAL_HEIGHT / 2
        lottieAnimationView.layout(emptyPadding,
                centerY - lottieAnimationView.measuredHeight / 2,
                emptyPadding + lottieAnimationView.measuredWidth,
                centerY + lottieAnimationView.measuredHeight / 2)
        tipsTextView.layout(TOTAL_WIDTH - emptyPadding - tipsTextView.measuredWidth,
                centerY - tipsTextView.measuredHeight / 2,
                TOTAL_WIDTH - emptyPadding,
                centerY + tipsTextView.measuredHeight / 2)
    }

    /**
     * super's result is replaced by setMeasuredDimension; text may be narrower than TOTAL_WIDTH,
     * animation is exactly 25x13 dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        tipsTextView.measure(
                View.MeasureSpec.makeMeasureSpec(TOTAL_WIDTH, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(TOTAL_HEIGHT, View.MeasureSpec.AT_MOST))
        lottieAnimationView.measure(
                View.MeasureSpec.makeMeasureSpec(LOTTIE_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(LOTTIE_HEIGHT, View.MeasureSpec.EXACTLY))
        setMeasuredDimension(TOTAL_WIDTH, TOTAL_HEIGHT)
    }

    /**
     * visibility belongs to changedView, which can be an ancestor, so hiding a parent also cancels
     * the animation.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (!isAttachedToWindow) {
            return
        }
        if (visibility == View.VISIBLE) {
            lottieAnimationView.playAnimation()
        } else {
            lottieAnimationView.cancelAnimation()
        }
    }

    /**
     * Pixel sizes are converted from dp once, when the companion object initializes; TEXT_SIZE is
     * in dip units as given to setTextSize.
     */
    companion object {
        private val TOTAL_WIDTH = getDp2px(118)
        private val TOTAL_HEIGHT = getDp2px(28)
        private val LOTTIE_WIDTH = getDp2px(25)
        private val LOTTIE_HEIGHT = getDp2px(13)

        private const val TEXT_SIZE = 12f
    }
}
