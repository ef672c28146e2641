/*
 * Makes a seek bar vertical, with its low end at the bottom, by giving the base bar swapped sizes
 * and turning its drawing. Measuring and size changes swap width and height, and onDraw rotates
 * the canvas. Touches are handled here: the finger's height gives the value, and the listener kept
 * in this class hears the start, each change and the stop.
 */
package com.sina.wbsupergroup.video.immersionstream.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar that runs from bottom to top: drawn turned by -90 degrees, dragged along its height.
 */
class VerticalSeekBar : AppCompatSeekBar {

    /**
     * A copy of the listener, kept so that onTouchEvent can report to it, because touches here do
     * not go through the base bar's own handling.
     */
    private var listener: OnSeekBarChangeListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setOnSeekBarChangeListener(l: OnSeekBarChangeListener?) {
        listener = l
        super.setOnSeekBarChangeListener(l)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The base bar gets the height as its width, so its track runs along the view's height.
        super.onSizeChanged(h, w, oldh, oldw)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        // The base bar measures with the specs swapped; the result is then swapped back to this
        // view's orientation.
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(c: Canvas) {
        c.rotate(-90f)
        // After the -90 degree turn and this shift, a point the base bar draws at (x, y) lands at
        // (y, height - x), so the bar's start sits at the bottom.
        c.translate(-height.toFloat(), 0f)
        super.onDraw(c)
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        // Running the size update again makes the base bar place its thumb for the new value.
        onSizeChanged(width, height, 0, 0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this)
                trackTouch(event)
            }
            MotionEvent.ACTION_MOVE -> trackTouch(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Up and cancel also set the value at the point where the finger left.
                trackTouch(event)
                parent?.requestDisallowInterceptTouchEvent(false)
                listener?.onStopTrackingTouch(this)
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    private fun trackTouch(event: MotionEvent) {
        // A height of zero would divide by zero below.
        if (height <= 0) {
            return
        }
        // With a height of 200 and a touch at y 50, the fraction is 0.75, so a max of 100 gives
        // 75; touches beyond either end are clamped.
        val fraction = (1f - event.y / height).coerceIn(0f, 1f)
        val value = (max * fraction).toInt()
        super.setProgress(value)
        onSizeChanged(width, height, 0, 0)
        listener?.onProgressChanged(this, value, true)
    }
}
