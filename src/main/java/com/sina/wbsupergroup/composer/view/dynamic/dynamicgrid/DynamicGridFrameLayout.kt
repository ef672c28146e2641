/*
 * Draws the children first and then paints the dragged item's snapshot on top, shifted down by a
 * stored top offset, so the snapshot floats above the grid. setHover only stores the drawable and
 * the offset. setHoverInvisible clears them and requests a redraw.
 */
package com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 继承FrameLayout，用于浮层展示
 */
open class DynamicGridFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    /**
     * 记录当前移动Item快照
     */
    private var mHover: BitmapDrawable? = null
    /**
     * dragView.top == mHoverCell.top
     */
    private var mTopMargin: Int = 0

    override fun dispatchDraw(canvas: Canvas) {

        // Any exception thrown while drawing the children or the snapshot is caught and ignored.
        try {
            super.dispatchDraw(canvas)

            if (mHover != null) {
                // save and restore stop the translation from affecting later drawing on this
                // canvas.
                canvas.save()
                canvas.translate(0f, mTopMargin.toFloat())
                mHover!!.draw(canvas)
                canvas.restore()
            }
        } catch (e: Exception) {

        }

    }


    /**
     * 设置当前拖动的View
     * @param hoverCell
     */
    fun setHover(hoverCell: BitmapDrawable?, topMargin: Int) {
        // No invalidate happens here, so the caller must request the redraw.
        this.mHover = hoverCell
        this.mTopMargin = topMargin
    }

    /**
     * 此轮拖动中止，mHover置空
     */
    fun setHoverInvisible() {
        // A redraw is requested only when a snapshot was actually showing.
        if (mHover != null) {
            mHover = null
            invalidate()
        }
    }

}
