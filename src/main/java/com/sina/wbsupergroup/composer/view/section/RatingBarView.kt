/*
 * Draws five star ImageViews in a row and turns a finger lift into a star rating. onTouchEvent
 * maps the x position to a star index through getIndex, and onCheckSelected lights that star and
 * every star before it, then reports a count from 1 to 5 to the listener. setStarNum sets what is
 * shown without calling the listener.
 */
package com.sina.wbsupergroup.composer.view.section

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import com.sina.wbsupergroup.composer.R
import com.sina.weibo.wcfc.utils.getDp2px

/**
 * 五星评分view
 */
class RatingBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val iconRes = R.drawable.compose_score_selector
    private var iconViews: Array<ImageView>

    private var starClick: ((starNum: Int) -> Unit)? = null

    fun setOnStarClickListener(starClick: (starNum: Int) -> Unit) {
        this.starClick = starClick
    }

    private fun createIcon(): ImageView = ImageView(context).apply {
        setImageResource(iconRes)
        scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * Splits x, measured from paddingStart, into slots of STAR_SIZE+INTERVAL that begin half an
     * interval past the first star. In dp, with STAR_SIZE 22 and INTERVAL 14, x 20 gives 0, x 40
     * gives (40-29)/36=0 plus 1, so 1, and x 70 gives 2. A quotient of 3 or 4 both give 4.
     */
    private fun getIndex(x: Int): Int {
        val preX = x - this.paddingStart
        if (preX < STAR_SIZE + INTERVAL / 2) {
            return 0
        }

        val index = (preX - STAR_SIZE - INTERVAL / 2) / (STAR_SIZE + INTERVAL)
        return if (index >= 4) {
            index
        } else {
            index + 1
        }
    }

    private fun onCheckSelected(selectedIndex: Int) {
        iconViews.forEachIndexed { index, imageView ->
            imageView.isSelected = index <= selectedIndex
        }
        starClick?.invoke(selectedIndex + 1)
    }

    /**
     * Returning true for every event keeps the gesture coming to this view up to ACTION_UP, the
     * only action handled.
     */
    override fun onTouchEvent(event: MotionEvent?) : Boolean {
        when (event?.action) {
            MotionEvent.ACTION_UP -> {
                val index = getIndex(event.x.toInt())
                onCheckSelected(index)
            }
        }
        return true
    }

    /**
     * Selects the first starNum stars; 0 or a negative value such as -1 clears them all.
     */
    fun setStarNum(starNum: Int) {
        iconViews.forEachIndexed { index, imageView ->
            imageView.isSelected = index < starNum
        }
    }

    init {
        orientation = HORIZONTAL

        iconViews = Array(STAR_COUNT) {
            createIcon()
        }

        iconViews.forEachIndexed { index, imageView ->
            val lp = LayoutParams(STAR_SIZE, STAR_SIZE)
            if (index != 0) {
                lp.marginStart = INTERVAL
            }
            addView(imageView, lp)
        }
    }

    companion object {
        private const val STAR_COUNT = 5
        private val STAR_SIZE = getDp2px(22)
        private val INTERVAL = getDp2px(14)
    }
}
