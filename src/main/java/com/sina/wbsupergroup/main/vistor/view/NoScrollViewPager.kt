/*
 * Provides a ViewPager whose swipe paging can be switched off and whose single-argument page
 * changes never animate. While noScroll is set, touch interception and touch handling both return
 * false, so swipes no longer move pages.
 */
package com.sina.wbsupergroup.main.vistor.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {
    private var noScroll = false

    /**
     * The nullable context is asserted with !!, so passing null throws NullPointerException.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?) : super(context!!)


    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (noScroll) {
            false
        } else {
            super.onInterceptTouchEvent(event)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (noScroll) {
            false
        } else {
            super.onTouchEvent(event)
        }
    }

    override fun setCurrentItem(item: Int) {
        // Passes smoothScroll as false, so the pager jumps straight to the page.
        super.setCurrentItem(item, false)
    }

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }
}
