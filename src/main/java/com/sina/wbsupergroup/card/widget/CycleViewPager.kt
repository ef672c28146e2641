/*
 * Auto-advances the pager one page every three seconds on the main thread and pauses it while a
 * finger is on it. A private Runnable keeps an isSlide flag and reposts itself through a
 * main-looper Handler. Attaching to the window or lifting a touch starts the loop, and detaching
 * or pressing or dragging stops it. Each start is guarded by isSlide because every slide() call
 * posts one more delayed run.
 */
package com.sina.wbsupergroup.card.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.getParseColor

class CycleViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private val mHandler = Handler(Looper.getMainLooper())
    private val mSlideRunnable = AutoSlideRunnable(mHandler, this)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!mSlideRunnable.isSlide) {
            mSlideRunnable.slide()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mSlideRunnable.isSlide) {
            mSlideRunnable.release()
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // The pager handles the drag first, and its result is returned unchanged, so pausing or
        // resuming here never changes whether the touch is consumed.
        val result = super.onTouchEvent(ev)
        when (ev?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> if (mSlideRunnable.isSlide) {
                mSlideRunnable.release()
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> if (!mSlideRunnable.isSlide) {
                mSlideRunnable.slide()
            }
        }
        return result
    }

    /***
     * 开始滑动
     */
    fun slide() {
        if (!mSlideRunnable.isSlide) {
            mSlideRunnable.slide()
        }
    }

    /**
     * run() advances one page and reposts itself after INTERVAL_TIME for as long as isSlide stays
     * true; release() clears the flag and drops any pending post.
     */
    private class AutoSlideRunnable(private val handler: Handler, private val viewPager: ViewPager) : Runnable {
        companion object {
            private const val INTERVAL_TIME = 3000L
        }

        var isSlide: Boolean = false

        /***
         * 释放
         */
        fun release() {
            isSlide = false
            handler.removeCallbacks(this)
        }

        override fun run() {
            val adapter = viewPager.adapter
            // With zero or one page the loop stops and clears isSlide, so a later guarded slide()
            // call can start it again.
            if ((adapter?.count ?: 0) <= 1) {
                isSlide = false
                handler.removeCallbacks(this)
                return
            }
            if (!isSlide) {
                return
            }
            // ViewPager clamps an index past the last page, so the adapter's count bounds how far
            // this can advance.
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            handler.postDelayed(this, INTERVAL_TIME)
        }

        fun slide() {
            isSlide = true
            handler.postDelayed(this, INTERVAL_TIME)
        }
    }

    abstract class CyclePagerAdapter : PagerAdapter() {

        /**
         * A page matches only when the key object equals its view, so subclasses must return the
         * page View itself from instantiateItem.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return obj == view
        }

        /**
         * Removes nothing from the container, so page views added in instantiateItem stay
         * attached.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}
    }

    class DotView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
        private val paint: Paint by lazy {
            Paint().apply {
                style = Paint.Style.FILL_AND_STROKE
                isAntiAlias = true
                strokeWidth = 0.5f.getDp2px().toFloat()
            }
        }

        /**
         * Half the measured width serves as the centre's x and y and as the radius, so the dot is
         * round only when the view is square. The radius is reduced by the 0.5dp stroke; for
         * example, a 20px width with 0.5dp as 1px gives centre (10,10) and radius 9.
         */
        override fun onDraw(canvas: Canvas) {
            val bound = measuredWidth / 2f
            canvas.drawCircle(bound, bound, bound - 0.5f.getDp2px(), paint)
        }

        fun setFillOrStroke(fill: Boolean, colorStr: String) {
            if (fill) {
                paint.style = Paint.Style.FILL
            } else {
                paint.style = Paint.Style.STROKE
            }
            paint.color = colorStr.getParseColor()
            invalidate()
        }

        /**
         * Takes an Int, so this overloads rather than overrides View.setSelected(Boolean) and
         * leaves the view's selected state untouched.
         */
        fun setSelected(color: Int) {
            paint.style = Paint.Style.FILL
            paint.color = color
            invalidate()
        }
    }

}
