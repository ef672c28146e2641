/*
 * Drops scaled copies of one bitmap from above the screen to below it during a single timed
 * animation. A static helper removes any existing rain view from the activity's content frame,
 * then configures and starts a new one, which removes itself when the animator reaches its end.
 * setConfig must run before start, because start only moves the positions built there. onDraw
 * paints those positions on each invalidation.
 */
package com.sina.weibo.wcff.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.sina.weibo.wcfc.utils.getScreenSize
import com.sina.weibo.wcfc.utils.setVisibleOrGone
import java.util.Random

/**
 * 彩蛋雨动画
 */
class EasterEggRainView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * This is the number of eggs. Each egg's start and end are shifted down by INTERVAL pixels
         * per index, so i = 0 starts at y = -2400 and i = 23 at y = -100.
         */
        private const val NUM: Int = 24
        private const val INTERVAL: Int = 100
        /**
         * Ten seconds, the length of the single pass from start to end.
         */
        private const val TIME: Long = 10 * 1000

        @JvmStatic
        fun addEggRain(activity: Activity?, config: EggConfig) {
            if (null == activity || activity.isDestroyed) {
                return
            }

            val container = activity.findViewById<FrameLayout>(android.R.id.content)!!
            val childCount = container.childCount
            for (i in 0 until childCount) {
                val child = container.getChildAt(i)
                if (child is EasterEggRainView) {
                    child.stop()
                    container.removeView(child)
                }
            }
            // The view is attached before setConfig and start, and the end listener detaches this
            // same instance.
            val eggRainView = EasterEggRainView(activity)
            container.addView(eggRainView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            eggRainView.setConfig(config)
            eggRainView.setAnimationListener {
                container.removeView(eggRainView)
            }
            eggRainView.start()
        }

        @JvmStatic
        fun onRelease(activity: Activity?) {
            if (null == activity || activity.isDestroyed) {
                return
            }

            val container = activity.findViewById<FrameLayout>(android.R.id.content)!!
            val childCount = container.childCount
            for (i in 0 until childCount) {
                val child = container.getChildAt(i)
                if (child is EasterEggRainView) {
                    child.stop()
                    container.removeView(child)
                }
            }
        }
    }

    private val screenSize by lazy {
        context.getScreenSize()
    }

    private val animator: ValueAnimator by lazy {
        ObjectAnimator.ofFloat(0f, 1f).also {
            it.duration = TIME
            it.interpolator = LinearInterpolator()
            it.repeatCount = 0
            // The animator runs once, linearly, after a short delay, so the update value moves
            // from 0 to 1.
            it.startDelay = 150L
        }
    }

    private var animatorListener: (() -> Unit)? = null
    private val eggResources: MutableList<EggResource> = mutableListOf()

    private fun reSizeBmp(config: EggConfig): Bitmap {
        val matrix = Matrix()
        // A random factor in [1, 1.1) makes the copies differ slightly in size.
        var scale = (Random().nextDouble() * 0.1 + 1).toFloat()
        // This is the larger of the two icon-to-bitmap ratios. With the default sizes of 0 it is
        // 0, so only the random factor applies; a 50-pixel bitmap with iconWidth 100 gives a scale
        // of about 2.0 to 2.2.
        val extraScale = (Math.max(
            config.iconWidth.toFloat() / config.bitmap.width,
            config.iconHeight.toFloat() / config.bitmap.height
        ))
        if (extraScale > 0) {
            scale *= extraScale
        }
        matrix.postScale(scale, scale)
        return Bitmap.createBitmap(config.bitmap, 0, 0, config.bitmap.width, config.bitmap.height, matrix, true)
    }

    private fun setConfig(config: EggConfig) {
        // A recycled source bitmap leaves the list empty, so nothing is drawn.
        if (config.bitmap.isRecycled) {
            return
        }
        val width = screenSize.first
        val height = screenSize.second
        val random = Random()
        for (i in 0 until NUM) {
            // Every egg travels the same vertical distance, height plus 2400, so the offsets keep
            // the eggs staggered by 100 pixels all the way down.
            val offset = i * INTERVAL
            eggResources.add(
                EggResource(
                    reSizeBmp(config),
                    random.nextInt(width), -NUM * INTERVAL + offset,
                    random.nextInt(width), height + offset
                )
            )
        }
    }

    private fun start() {
        setVisibleOrGone(true)
        val measure = PathMeasure()
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            for (resource in eggResources) {
                val startX = resource.startX
                val startY = resource.startY
                val endX = resource.endX
                val endY = resource.endY
                val path = Path()
                path.moveTo(startX.toFloat(), startY.toFloat())
                path.lineTo(endX.toFloat(), endY.toFloat())
                measure.setPath(path, false)
                val curPos = FloatArray(2)
                // This finds the point at fraction value along the straight line; at 0.5, an egg
                // going from (0, -2400) to (0, height) sits at y = (height - 2400) / 2.
                measure.getPosTan(measure.length * value, curPos, null)
                resource.x = curPos[0]
                resource.y = curPos[1]
            }
            postInvalidate()
            // The linear run ends on exactly 1f, which triggers the removal callback set by
            // addEggRain.
            if (value == 1f) {
                animatorListener?.invoke()
            }
        }
        animator.start()
    }

    private fun stop() {
        setVisibleOrGone(false)
        animator.cancel()
        // Clearing the listeners keeps a later start from stacking a second update callback on the
        // same animator.
        animator.removeAllUpdateListeners()
        eggResources.clear()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        for (resource in eggResources) {
            if (resource.bitmap.isRecycled) {
                continue
            }
            // Eggs above y = 20, more than 100 pixels below the screen, or right of its width are
            // skipped.
            if (resource.y < 20) {
                continue
            }
            if (resource.y > (screenSize.second + INTERVAL)) {
                continue
            }
            if (resource.x > screenSize.first) {
                continue
            }
            canvas.drawBitmap(resource.bitmap, resource.x, resource.y, null)
        }
    }

    fun isRunning() = animator.isRunning

    fun setAnimationListener(l: (() -> Unit)) {
        animatorListener = l
    }

    private class EggResource(val bitmap: Bitmap, val startX: Int, val startY: Int, val endX: Int, val endY: Int) {
        /**
         * The current position, rewritten by each animator update and read by onDraw.
         */
        var x: Float = 0f
        var y: Float = 0f
    }
}
