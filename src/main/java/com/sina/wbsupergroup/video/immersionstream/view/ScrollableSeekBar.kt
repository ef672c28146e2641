/*
 * A seek bar that keeps the touch gesture once the finger goes down, and lets the parent intercept
 * again only when the gesture ends or is cancelled.
 */
package com.sina.wbsupergroup.video.immersionstream.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * 拖动进度条时阻止父布局拦截触摸事件
 */
class ScrollableSeekBar : AppCompatSeekBar {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Returning true whatever the superclass returns makes this view consume every touch event
        // dispatched to it.
        super.dispatchTouchEvent(event)
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        // Move events change nothing here, so the disallow flag set on down holds for the whole
        // drag.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(
                true
            )
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(
                false
            )
            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(
                false
            )
        }
        return true
    }
}
