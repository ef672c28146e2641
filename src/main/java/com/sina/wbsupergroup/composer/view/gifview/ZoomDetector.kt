package com.sina.wbsupergroup.composer.view.gifview

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * Two-finger pinch detection: reports the start, each change of scale around the fingers'
 * midpoint (relative to the distance when the second finger went down), and the end.
 */
class ZoomDetector(context: Context, private val listener: OnZoomListener) {

    interface OnZoomListener {
        fun onZoomStart(evDown: MotionEvent?, evDownPointer: MotionEvent?): Boolean

        fun onZoom(evDown: MotionEvent?, evDownPointer: MotionEvent?, event: MotionEvent?,
                   midPoint: PointF, scale: Float): Boolean

        fun onZoomEnd(evDown: MotionEvent?, evDownPointer: MotionEvent?, event: MotionEvent?): Boolean
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downEvent: MotionEvent? = null
    private var pointerDownEvent: MotionEvent? = null
    private var startSpacing = 0f
    private var zooming = false
    private val midPoint = PointF()

    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                reset()
                downEvent = MotionEvent.obtain(event)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (event.pointerCount == 2) {
                    pointerDownEvent?.recycle()
                    pointerDownEvent = MotionEvent.obtain(event)
                    startSpacing = spacing(event)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount >= 2 && startSpacing > 0f) {
                    val spacing = spacing(event)
                    if (!zooming && Math.abs(spacing - startSpacing) > touchSlop) {
                        zooming = listener.onZoomStart(downEvent, pointerDownEvent)
                    }
                    if (zooming) {
                        midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
                        return listener.onZoom(downEvent, pointerDownEvent, event, midPoint, spacing / startSpacing)
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (zooming) {
                    zooming = false
                    startSpacing = 0f
                    return listener.onZoomEnd(downEvent, pointerDownEvent, event)
                }
                startSpacing = 0f
            }
        }
        return zooming
    }

    private fun spacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }

    private fun reset() {
        zooming = false
        startSpacing = 0f
        downEvent?.recycle()
        downEvent = null
        pointerDownEvent?.recycle()
        pointerDownEvent = null
    }
}
