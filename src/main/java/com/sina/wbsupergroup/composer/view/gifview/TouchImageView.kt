/*
 * A zoomable, pannable image view that draws its bitmap through one matrix, curMatrix, and keeps
 * that matrix inside the view, or inside an optional centerRegion on the vertical axis. Touch
 * events enter onTouchEvent and go to a ZoomDetector for pinches and to a GestureDetector for
 * drags, flings, taps and double taps. Each handler edits curMatrix, calls center to clamp or
 * centre it, then calls setImageMatrix. mSavedMatrix holds the baseline that a pinch or fling step
 * is applied from. The view reports zoom, scroll, bottom-reached and touch up/down events to
 * optional listeners.
 */
package com.sina.wbsupergroup.composer.view.gifview

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.Scroller
import com.sina.weibo.wcfc.utils.Utils
import com.sina.wbsupergroup.sdk.utils.MultiTouchUtils.MotionEventUtils
import kotlin.math.max
import kotlin.math.min

/**
 * Acts as its own callback target for both detectors created in init, so every gesture ends up in
 * the override methods below.
 */
open class TouchImageView : ImageView, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        ZoomDetector.OnZoomListener {
    /**
     * 放大手势检测
     */
    private var mZoomDetector: ZoomDetector? = null

    /**
     * 手势检测
     */
    private var mGestureDetector: GestureDetector? = null

    /**
     * 当手势动作时的矩阵
     */
    var curMatrix = Matrix()
        /**
         * Subclasses may replace the matrix. setImageMatrix also swaps this reference for whatever
         * matrix it is given, so both names then point to the same object.
         */
        protected set

    /**
     * 推荐的最小的放大比例
     */
    var minScale = 1f

    /**
     * 最大放大比例
     */
    protected var mMaxScale = 4.0f
    /**
     * Set by setImageBitmap and cleared by setImageResource. While it is null, the measuring
     * helpers return zero and most gesture handlers return early.
     */
    var bitmap: Bitmap? = null
        private set

    /**
     * Returns 0 without a bitmap, so getCurrentRect then yields an empty rect.
     */
    protected fun getBitmapHeight(): Int {
        return if (isBitmapNotExists()) {
            0
        } else bitmap!!.height
    }

    //设置限定的中心区域，如果超出这个区域，需要自动动画回到这个区域，如果
    //len小于等于这个区域时，需要居中
    var centerRegion: RectF? = null

    /**
     * Stamped with wall-clock milliseconds at the start of every onTouchEvent call, before the
     * bitmap check.
     */
    protected var lastTouchTime = 0L

    //最下方额外的控制区域的高度限制
    private var mBottomPadding: Int = 0

    protected fun getBitmapWidth(): Int {
        return if (isBitmapNotExists()) 0 else bitmap!!.width
    }

    /**
     * Maps the bitmap's own bounds through curMatrix to get where the image sits in view
     * coordinates. Example: a 100x200 bitmap at scale 2 with translation (10,20) gives
     * (10,20,210,420).
     */
    protected fun getCurrentRect(): RectF {
        val matrix = Matrix()
        matrix.set(curMatrix)
        val rect =
                RectF(0f, 0f, getBitmapWidth().toFloat(), getBitmapHeight().toFloat())
        matrix.mapRect(rect)
        return rect
    }

    /**
     * 返回当前缩放比例
     */
    fun getCurrentScale(): Float {
        // Uses |MSCALE_X| when it is non-zero. When it is zero, as with a matrix rotated by 90
        // degrees where the scale moves into the skew entries, it uses |MSKEW_X|. The result is 0
        // only when both are zero, and callers such as onDoubleTap and onZoom check for that
        // before dividing.
        val matrixValue = FloatArray(9)
        curMatrix.getValues(matrixValue)
        if (java.lang.Double.compare(
                        matrixValue[Matrix.MSCALE_X].toDouble(),
                        0.0
                ) != 0
        ) {
            return Math.abs(matrixValue[Matrix.MSCALE_X])
        }
        return if (java.lang.Double.compare(
                        matrixValue[Matrix.MSKEW_X].toDouble(), 0.0
                ) != 0
        ) {
            Math.abs(matrixValue[Matrix.MSKEW_X])
        } else Math.abs(matrixValue[Matrix.MSCALE_X])
    }

    /**
     * 返回当前矩阵的偏移量
     *
     * @return 矩阵偏移量
     */
    protected fun getCurrentTranslate(): PointF {
        // MTRANS_X/Y is where the bitmap's top-left corner lands in view coordinates.
        val matrixValue = FloatArray(9)
        curMatrix.getValues(matrixValue)
        val translate = PointF()
        translate.x = matrixValue[Matrix.MTRANS_X]
        translate.y = matrixValue[Matrix.MTRANS_Y]
        return translate
    }

    /**
     * Recomputes and overwrites mMaxScale on every call whenever a bitmap of positive size exists.
     * A wide bitmap gets max(1, viewW/bmpW, viewH/bmpH): a 2000x1000 bitmap in a 1080x1920 view
     * gives max(1, 0.54, 1.92) = 1.92. A tall or square bitmap gets max(4, viewW/bmpW): a 500x1000
     * bitmap in a 1080-wide view gives max(4, 2.16) = 4.
     */
    fun getMaxScale(): Float {
        if (!isBitmapNotExists()) {
            if (getBitmapWidth() > 0 && getBitmapHeight() > 0) {
                if (getBitmapWidth() > getBitmapHeight()) {
                    mMaxScale = max(
                            1f, max(
                            getWidth() / getBitmapWidth()
                                    .toFloat(), getHeight() / getBitmapHeight()
                            .toFloat()
                    )
                    )
                } else {
                    mMaxScale = max(
                            4f,
                            getWidth() / getBitmapWidth().toFloat()
                    )
                }
            }
        }
        return mMaxScale
    }

    /**
     * Called only when long press is turned on with setLongpressEnabled, because init turns it
     * off.
     */
    private var mLongPressListener: OnLongPress? = null
    /**
     * Set by onZoomStart and cleared at the end of an ACTION_DOWN. For the rest of a gesture that
     * contained a pinch, it stops the single-tap click and the RealOnScrollListener callback.
     */
    private var mZoomTrigged = false
    //是否是fling
    private val mFlingRunnable =
            FlingRunnable()
    /**
     * Baseline matrix. A pinch rescales from it on every onZoom call. A fling adds each step's
     * offset to it and then saves the result back.
     */
    private val mSavedMatrix = Matrix()
    private var mOnSizeChangedListener: OnSizeChangedListener? = null
    private var mOnScrollListener: OnScrollListener? = null
    /**
     * Every constructor calls init so that both detectors and the matrix scale type are ready.
     */
    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(
            context: Context?,
            attrs: AttributeSet?
    ) : super(
            context,
            attrs
    ) {
        init()
    }

    constructor(
            context: Context?,
            attrs: AttributeSet?,
            defStyle: Int
    ) : super(
            context,
            attrs,
            defStyle
    ) {
        init()
    }

    /**
     * 判断图片高度是否小于一屏（设置了中心区域时为中心区域的高度）
     */
    private fun isOneScreen(): Boolean {
        // Compares the image's displayed height, not the bitmap's own height, with the view
        // height, or with the centerRegion height when a region is set.
        val currentRect = getCurrentRect()
        return if (centerRegion == null) {
            (currentRect.height() < getHeight())
        } else {
            currentRect.height() < centerRegion!!.height()
        }
    }

    /**
     * Judge whether the image is at the bottom when scrolling to bottom, taking the bottom padding into account.
     */
    private val isScroolToPaddingBottom44: Boolean
        get() {
            // Same test as isScroolToBottom, but the image bottom is first raised by
            // mBottomPadding. When the image fits in one screen, the threshold is the bottom of a
            // view-centred image even if centerRegion is set. Example: view height 1000 and image
            // height 400 give a threshold of 700, and with padding 50 a bottom at 720 counts (670
            // <= 700). This value is what OnScrollListener receives.
            val currentRect = getCurrentRect()
            return if (centerRegion == null) {
                (if (isOneScreen()) currentRect.bottom - mBottomPadding <= getHeight() / 2 + currentRect.height() / 2 else currentRect.bottom - mBottomPadding <= getHeight())
            } else {
                if (isOneScreen()) {
                    return currentRect.bottom - mBottomPadding <= getHeight() / 2 + currentRect.height() / 2
                } else {
                    return currentRect.bottom - mBottomPadding <= centerRegion!!.bottom
                }
            }
        }

    /**
     * Runs on finger lift through checkNeedScroll. It does nothing unless the image has drifted
     * past its top bound or stopped short of its bottom bound.
     */
    private fun startTranslateAnimation() {
        if (!isScroolToTop && !isScroolToBottom) {
            return
        }

        val currentRect = getCurrentRect()
        // y is the signed overshoot. It is positive when the top edge sits below where it should
        // rest and negative when the bottom edge sits above its resting place. Example with no
        // region: the image is taller than the view, its top is at 120, and y = 120. The bottom
        // cases measure against the view's bottom position property.
        val y: Float =
                if (centerRegion == null) {
                    if (!isScroolToTop) {
                        if (isOneScreen()) {
                            currentRect.bottom - bottom + (getHeight() - currentRect.height()) / 2
                        } else {
                            //判断是否需要回到底部
                            currentRect.bottom - bottom
                        }
                    } else {
                        if (isOneScreen()) {
                            currentRect.top - (getHeight() - currentRect.height()) / 2
                        } else {
                            //判断是否需要回到top
                            currentRect.top.toFloat()
                        }
                    }
                } else {
                    if (!isScroolToTop) {
                        if (isOneScreen()) {
                            currentRect.bottom - centerRegion!!.bottom + (centerRegion!!.height() - currentRect.height()) / 2
                        } else {
                            //判断是否需要回到底部
                            currentRect.bottom - centerRegion!!.bottom
                        }
                    } else {
                        if (isOneScreen()) {
                            currentRect.top - centerRegion!!.top - (centerRegion!!.height() - currentRect.height()) / 2
                        } else {
                            //判断是否需要回到top
                            currentRect.top - centerRegion!!.top
                        }
                    }
                }
        // The animation moves the whole view from offset y back to 0. Because the matrix below is
        // snapped to the clamped position at once, the image first appears where it was and then
        // slides 100 ms into place.
        val animation =
                TranslateAnimation(0f, 0f, y, 0f)
        animation.setFillAfter(false)
        animation.setDuration(100)
        // No overshoot means nothing to animate, and the matrix is left untouched.
        if (y - 0f == 0f) {
            return
        }
        mSavedMatrix.set(curMatrix)
        curMatrix.set(mSavedMatrix)
        curMatrix.postTranslate(0f, y - 0f)
        // center does the actual clamping here, so the final resting place comes from its rules
        // rather than from the translation above.
        center(true, true)
        setImageMatrix(curMatrix)
        // Keeps the baseline in step so a later fling or pinch starts from the snapped position.
        mSavedMatrix.set(curMatrix)
        startAnimation(animation)
    }

    /**
     * Judge whether the image is at the bottom when scrolling to bottom.
     */
    val isScroolToBottom: Boolean
        get() {
            val currentRect = getCurrentRect()
            return if (centerRegion == null) {
                (if (isOneScreen()) currentRect.bottom <= getHeight() / 2 + currentRect.height() / 2 else currentRect.bottom <= getHeight())
            } else {
                if (isOneScreen()) {
                    return currentRect.bottom <= getHeight() / 2 + currentRect.height() / 2
                } else {
                    return currentRect.bottom <= centerRegion!!.bottom
                }
            }
        }

    /**
     * 判断是否滑动到顶部
     *
     * @return true if scroll to top; false otherwise.
     */
    val isScroolToTop: Boolean
        get() {
            val currentRect = getCurrentRect()
            return if (centerRegion == null) {
                (if (isOneScreen()) currentRect.top > (getHeight() - currentRect.height()) / 2 else currentRect.top >= 0)
            } else {
                if (isOneScreen()) {
                    return currentRect.top > (getHeight() - currentRect.height()) / 2
                } else {
                    return currentRect.top >= centerRegion!!.top
                }
            }
        }

    @SuppressLint("NewApi", "DefaultLocale")
    override fun onDoubleTap(e: MotionEvent): Boolean {
        // mIsDoubleClickDisabled turns off double-tap zoom entirely. It is set through
        // setDoubleClickDisable.
        if (!isEnabled || mIsDoubleClickDisabled) {
            return false
        }
        if (isBitmapNotExists()) {
            return false
        }

        // Without ValueAnimator support, the zoom toggles instantly between scale 1 and
        // fit-to-width. Formatting both values to three decimals makes values such as 1.0004 and
        // 1.0 compare equal. The ratio newScale/current is applied with the tap point as pivot.
        if (!Utils.isValueAnimatorSupported()) {
            var newScale = 1f
            if (String.format("%.3f", getCurrentScale()) ==
                    String.format(
                            "%.3f", newScale
                    )
            ) {
                newScale = getWidth() / getBitmapWidth().toFloat()
            }
            val postScale = if (getCurrentScale() == 0f) newScale else newScale / getCurrentScale()

            curMatrix.postScale(
                    postScale, postScale, e.x, e.y
            )
            center(true, true)
            setImageMatrix(curMatrix)
            ifCurrentScroolToBottom()

            if (mZoomListener != null) {
                mZoomListener!!.onDoubleTabZoom(newScale)
            }
            return true
        }

        // The fit scale fills the view width but never goes below minScale. If the current scale
        // already matches it to three decimals, the target becomes a zoom-in. Otherwise the tap
        // returns the image to the fit scale.
        val fitScale = max(getWidth() / getBitmapWidth().toFloat(), minScale)
        var newScale = fitScale
        if (String.format("%.3f", getCurrentScale()) ==
                String.format(
                        "%.3f", newScale
                )
        ) {
            // This first assignment is replaced by the block below whenever the bitmap has
            // positive size. A wide bitmap then zooms to fill the view height, capped by
            // getMaxScale: for a 1000x500 bitmap in a 1080x1920 view, the fit is 1.08 and the
            // target is min(3.84, 3.84) = 3.84. A tall or square bitmap zooms straight to
            // getMaxScale.
            newScale = min(getHeight() / getBitmapHeight()
                    .toFloat(), getMaxScale())
            if (!isBitmapNotExists()) {
                if (getBitmapWidth() > 0 && getBitmapHeight() > 0) {
                    newScale = if (getBitmapWidth() > getBitmapHeight()) {
                        min(
                                getHeight() / getBitmapHeight()
                                        .toFloat(), getMaxScale()
                        )
                    } else {
                        getMaxScale()
                    }
                }
            }
        }

        // Animates from the current scale to the target. The update listener turns each absolute
        // value into a ratio and pivots it on the tap point.
        val valueAnimator =
                ValueAnimator.ofFloat(getCurrentScale(), newScale)
        val animatorListener = ImageScaleAnimatorListener(e.x, e.y)
        valueAnimator.addUpdateListener(animatorListener)
        valueAnimator.setDuration(200)
        valueAnimator.setInterpolator(DecelerateInterpolator())
        valueAnimator.start()
        // The listener is told at the start of the animation. It gets a reset when the target
        // equals the fit scale and a zoom otherwise.
        if (mZoomListener != null) {
            if (fitScale == newScale) {
                mZoomListener!!.onDoubleTabZoomReset(newScale)
            } else {
                mZoomListener!!.onDoubleTabZoom(newScale)
            }
        }

        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return false
    }

    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onFling(
            e1: MotionEvent, e2: MotionEvent, velocityX: Float,
            velocityY: Float
    ): Boolean {
        if (!isEnabled) {
            return false
        }
        if (isBitmapNotExists()) {
            return false
        }

        // Only the dominant axis keeps its velocity, and the other is zeroed. Example: (-3000,
        // 500) becomes (-3000, 0), so a fling never moves the image diagonally.
        var firstVelocity =
                0
        var secondVelocity = 0
        if (
                Math.abs(
                        velocityX
                ) >
                Math.abs(
                        velocityY
                )
        ) {
            firstVelocity = velocityX.toInt()
        } else {
            secondVelocity = velocityY.toInt()
        }
        // trackMotionScroll rebuilds each frame from this baseline, so it must match the current
        // matrix before the fling starts.
        mSavedMatrix.set(curMatrix)
        mFlingRunnable.startUsingVelocity(firstVelocity, secondVelocity)
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        if (mLongPressListener != null) {
            mLongPressListener!!.onLongPress()
        }
    }

    override fun onScroll(
            e1: MotionEvent, e2: MotionEvent, distanceX: Float,
            distanceY: Float
    ): Boolean {
        // A horizontal drag at the image's edge hands the event back to the parent. That happens
        // when the left edge is at or past 0 and the finger moves right (distanceX < 0), or when
        // the right edge is at or inside the view width and the finger moves left. The ±1 absorbs
        // float rounding. This check runs before the isEnabled test.
        val currentRect = getCurrentRect()
        //横向滑动且已到图片左右边缘时，允许父控件拦截事件
        if (Math.abs(distanceX) > Math.abs(distanceY) &&
                ((currentRect.left > -1 && distanceX < 0) || (currentRect.right < getWidth() + 1 && distanceX > 0))
        ) {
            getParent().requestDisallowInterceptTouchEvent(false)
            return false
        }
        if (!isEnabled) {
            return false
        }
        if (isBitmapNotExists()) {
            return false
        }
        // Without a centerRegion, a drag that would pull the image past its bottom or top bound is
        // cancelled on the vertical axis. With a region the overscroll is allowed, because center
        // below only fixes X, and ACTION_UP later snaps it back through checkNeedScroll.
        var dy = distanceY
        if (isScroolToBottom) {
            if (dy > 0 && centerRegion == null) {
                dy = 0f
            }
        }
        // Reports the bottom state from the rect as it was before this step's translation.
        ifCurrentScroolToBottom()

        if (isScroolToTop) {
            if (dy < 0 && centerRegion == null) {
                dy = 0f
            }
        }

        // GestureDetector distances are the previous position minus the current one, so they are
        // negated to move the image with the finger.
        curMatrix.postTranslate(-distanceX, -dy)
        center(true, false)

        setImageMatrix(curMatrix)
        // The scroll callback receives the clamped dy. It is suppressed while a pinch is part of
        // this gesture and whenever double tap is disabled.
        if (!mZoomTrigged && !mIsDoubleClickDisabled) {
            if (mRealOnScrollListener != null) {
                mRealOnScrollListener!!.onScroll(distanceX, dy)
            }
        }
        return true
    }

    fun ifCurrentScroolToBottom() {
        if (mOnScrollListener != null) {
            mOnScrollListener!!.onScroll(isScroolToPaddingBottom44)
        }
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // A tap that ends a gesture containing a pinch does not count as a click.
        return if (!mZoomTrigged) {
            performClick()
        } else {
            false
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    /**
     * 初始化
     */
    protected fun init() {
        // MATRIX scale type is needed for ImageView to draw with the matrix passed to
        // setImageMatrix. The other scale types compute their own matrix.
        setScaleType(ScaleType.MATRIX)
        mGestureDetector =
                GestureDetector(context, this)
        mGestureDetector!!.setIsLongpressEnabled(false)
        mZoomDetector = ZoomDetector(context, this)
    }

    override fun onSizeChanged(
            w: Int,
            h: Int,
            oldw: Int,
            oldh: Int
    ) {
        // Rescales so the image width fills the new view width, pivoting on the origin, then
        // re-centres. The factor is newWidth / bitmapWidth / currentScale. Example: a 540-wide
        // bitmap at scale 1 in a 1080-wide view gets a factor of 2, for an effective scale of 2.
        super.onSizeChanged(w, h, oldw, oldh)
        if (isBitmapNotExists()) {
            return
        }
        val scale =
                getWidth().toFloat() / getBitmapWidth().toFloat() / getCurrentScale()
        curMatrix.postScale(scale, scale, 0f, 0f)
        center(true, true)
        setImageMatrix(curMatrix)
        if (mOnSizeChangedListener != null) {
            mOnSizeChangedListener!!.onSizeChanged()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false here without a bitmap means the view gets no further events of this
        // gesture.
        lastTouchTime = System.currentTimeMillis()
        if (isBitmapNotExists()) {
            return false
        }
        val action =
                event.action and MotionEventUtils.ACTION_MASK

        if (mOnTouchListener != null) {
            if (action == MotionEvent.ACTION_UP) {
                mOnTouchListener!!.onTouchUp()
            } else if (action == MotionEvent.ACTION_DOWN) {
                mOnTouchListener!!.onTouchDown()
            }
        }

        // A new touch stops a running fling so the finger catches the image where it is.
        if (action == MotionEvent.ACTION_DOWN) {
            mFlingRunnable.stop()
        }
        var result = false
        // The zoom detector is skipped when the view is disabled. The gesture detector always
        // runs, and its handlers check isEnabled themselves.
        if (isEnabled) {
            result = mZoomDetector!!.onTouchEvent(event)
        }
        mGestureDetector!!.onTouchEvent(event)

        // Claims the gesture from the parent on DOWN. onScroll can give it back once the image is
        // at a horizontal edge.
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true)
        }
        if (action == MotionEvent.ACTION_UP &&
                isEnabled
        ) {
            checkNeedScroll()
        }
        // Returning true for DOWN keeps the rest of the gesture coming to this view even when the
        // zoom detector declined it. For other actions the zoom detector's result is returned.
        if (action == MotionEvent.ACTION_DOWN) {
            mZoomTrigged = false
            result = true
        }
        return result
    }

    override fun onZoom(
            evDown: MotionEvent?,
            evDownPointer: MotionEvent?, event: MotionEvent?,
            midPoint: PointF,
            scale: Float
    ): Boolean {
        if (isBitmapNotExists()) {
            return false
        }
        // Each call starts again from the baseline saved in onZoomStart, so scale is applied
        // relative to the matrix at the start of the pinch, not to the previous frame.
        curMatrix.set(mSavedMatrix)
        var fixScale = scale
        val currentScale = getCurrentScale()
        val decideScale =
                currentScale * scale
        // The scale factor is clamped so the resulting scale stays within minScale and
        // getMaxScale. Example: a baseline of 2 with a pinch of 3 would give 6, above a maximum of
        // 4, so the factor becomes 4/2 = 2. A baseline of 1 with a pinch of 0.6 becomes 1 when
        // minScale is 1.
        if (currentScale != 0f) {
            if (decideScale < this.minScale) {
                fixScale = this.minScale / currentScale
            } else if (decideScale > getMaxScale()) {
                fixScale = getMaxScale() / currentScale
            }
        }

        curMatrix.postScale(
                fixScale, fixScale, midPoint.x,
                midPoint.y
        )
        center(true, true)
        setImageMatrix(curMatrix)
        return true
    }

    override fun onZoomEnd(
            evDown: MotionEvent?,
            evDownPointer: MotionEvent?, event: MotionEvent?
    ): Boolean {
        // Commits the pinched matrix as the new baseline for the next pinch or fling.
        mSavedMatrix.set(curMatrix)
        if (mZoomListener != null) {
            mZoomListener!!.onZoomEnd()
        }
        return true
    }

    override fun onZoomStart(
            evDown: MotionEvent?,
            evDownPointer: MotionEvent?
    ): Boolean {
        // Marks the gesture as a pinch and captures the starting matrix that every onZoom rescales
        // from.
        mZoomTrigged = true
        mSavedMatrix.set(curMatrix)
        if (mZoomListener != null) {
            mZoomListener!!.onZoomStart()
        }
        return true
    }

    override fun setImageBitmap(bitmap: Bitmap) {
        super.setImageBitmap(bitmap)
        // Keeps the existing curMatrix rather than resetting it, and only re-centres it around the
        // new bitmap.
        this.bitmap = bitmap
        if (bitmap != null) {
            center(true, true)
            setImageMatrix(curMatrix)
        }
    }

    override fun setImageMatrix(matrix: Matrix) {
        // The passed matrix becomes curMatrix as the same object. Later in-place edits to
        // curMatrix therefore also change the caller's matrix.
        if (curMatrix !== matrix) {
            curMatrix = matrix
        }
        // Every matrix that reaches the view is centred or clamped horizontally first. Vertical
        // handling is left to each caller.
        center(true, false)
        super.setImageMatrix(matrix)
    }

    override fun setImageResource(resId: Int) {
        // Clearing bitmap turns off gestures and centering for a resource image. The drawable is
        // centred at its minimum size with no scaling, and setImageMatrix replaces curMatrix with
        // this new matrix.
        this.bitmap = null
        val pic = resources.getDrawable(resId)
        val moveX = (
                this.width - pic.minimumWidth).toFloat() / 2.0f
        val moveY = (
                getHeight() - pic.minimumHeight).toFloat() / 2.0f
        val mMatrix = Matrix()
        mMatrix.postTranslate(moveX, moveY)
        setImageMatrix(mMatrix)
        setImageDrawable(pic)
    }

    fun setLongpressEnabled(enabled: Boolean) {
        if (mGestureDetector != null) {
            mGestureDetector!!.setIsLongpressEnabled(enabled)
        }
    }

    /**
     * 根据rect1，来跳转到rect2所在的区域
     */
    fun setScale(rect1: RectF, rect2: RectF) {
        val moveX = (
                rect2.width() / 2 + rect2.left -
                        (
                                rect1.width() / 2 + rect1.left
                                )
                )
        val moveY = (
                rect2.height() / 2 + rect2.top - (
                        rect1.height() / 2 + rect1.top
                        )
                )
        val scale = rect2.height() / rect1.height()
        curMatrix.postTranslate(moveX, moveY)
        curMatrix.postScale(
                scale, scale,
                rect2.width() / 2 + rect2.left, rect2.height() / 2 + rect2.top
        )
        setImageMatrix(curMatrix)
    }

    /**
     * Check whether there is scrolling after doing scaling
     */
    private fun checkNeedScroll() {
        startTranslateAnimation()
    }

    /**
     * 推荐使用矩阵的中心(isCenterX,isCenterY)
     */
    fun center(centerX: Boolean, centerY: Boolean) {
        if (isBitmapNotExists()) {
            return
        }
        val rect = getCurrentRect()
        val height = rect.height()
        val width = rect.width()

        var deltaX = 0f
        var deltaY = 0f
        if (centerY) {
            if (centerRegion == null) {
                val vheight = getHeight().toFloat()
                if (height < vheight) {
                    deltaY = (
                            vheight - height) / 2 - rect.top
                } else if ((
                                rect.top > 0)
                ) {
                    deltaY = -rect.top
                } else if ((
                                rect.bottom < vheight)
                ) {
                    deltaY =
                            getHeight() - rect.bottom
                } else {
                    deltaY = 0f
                }
            } else {
                val vheight = centerRegion!!.height()
                if (height < vheight) {
                    deltaY = (
                            vheight - height) / 2 - rect.top + centerRegion!!.top
                } else if ((
                                rect.top > centerRegion!!.top)
                ) {
                    deltaY = centerRegion!!.top - rect.top
                } else if ((
                                rect.bottom < centerRegion!!.bottom)
                ) {
                    deltaY =
                            centerRegion!!.bottom - rect.bottom
                } else {
                    deltaY = 0f
                }
            }
        }

        if (centerX) {
            val vwidth = getWidth().toFloat()
            if (width < vwidth) {
                deltaX = (vwidth - width) /
                        2 - rect.left
            } else if ((rect.left > 0)) {
                deltaX = -rect.left
            } else {
                val rightBorder: Float = rect.right
                if (rightBorder < vwidth) {
                    deltaX = vwidth - rightBorder
                }
            }
        }
        curMatrix.postTranslate(deltaX, deltaY)
    }

    /**
     * Unlike center, this centres both axes unconditionally, even when the image is larger than
     * its bounds, and uses the region's width when a region is set. A view of zero size leaves
     * that axis alone. It calls super.setImageMatrix directly, which skips the horizontal clamping
     * in this class's override.
     */
    fun centerToCenterRegion() {
        if (isBitmapNotExists()) {
            return
        }

        val rect = getCurrentRect()
        val height = rect.height()
        val width = rect.width()

        val y: Float =
                if (centerRegion == null) {
                    if (getHeight() > 0) {
                        //如果存在高度，则居中，否则top保持原样
                        ((getHeight() - height) / 2) - rect.top
                    } else {
                        0f
                    }
                } else {
                    val targetY = (
                            centerRegion!!.height() - height) / 2 - rect.top
                    targetY + centerRegion!!.top
                }

        val x : Float =
                if (centerRegion == null) {
                    if (getWidth() > 0) {
                        //如果存在宽度，则居中，否则left保持原样
                        ((getWidth() - width) / 2) - rect.left
                    } else {
                        0f
                    }
                } else {
                    val targetX = (
                            centerRegion!!.width() - width) / 2 - rect.left
                    targetX + centerRegion!!.left
                }
        curMatrix.postTranslate(x, y)
        super.setImageMatrix(curMatrix)
    }

    protected fun isBitmapNotExists(): Boolean {
        return bitmap == null
    }

    /**
     * True while the fling's Scroller is still running. stop and endFling force it to finish.
     */
    val isFastScrolling: Boolean
        get() = !mFlingRunnable.mScroller.isFinished()

    /**
     * 设置是否禁止双击放大，默认不禁止
     */
    fun setDoubleClickDisable(isDisabled: Boolean) {
        mIsDoubleClickDisabled = isDisabled
    }

    /**
     * getMaxScale overwrites this value whenever a bitmap of positive size exists.
     */
    fun setMaxScale(maxScale: Float) {
        mMaxScale = maxScale
    }

    fun setOnLongPressListener(mLongPressListener: OnLongPress?) {
        this.mLongPressListener = mLongPressListener
    }

    fun setOnSizeChangedListener(mOnSizeChangedListener: OnSizeChangedListener?) {
        this.mOnSizeChangedListener = mOnSizeChangedListener
    }

    /**
     * Read only by isScroolToPaddingBottom44, which decides what OnScrollListener receives.
     */
    fun setmBottomPadding(mBottomPadding: Int) {
        this.mBottomPadding = mBottomPadding
    }

    fun setmOnScrollListener(mOnScrollListener: OnScrollListener?) {
        this.mOnScrollListener = mOnScrollListener
    }

    //touch的回调
    private var mOnTouchListener: OnCropImageTouchListener? = null

    fun setOnTouchListener(mOnTouchListener: OnCropImageTouchListener?) {
        this.mOnTouchListener = mOnTouchListener
    }

    /**
     * Besides blocking double-tap zoom, this flag also stops RealOnScrollListener callbacks in
     * onScroll.
     */
    private var mIsDoubleClickDisabled = false

    //放大或者缩小的回调
    private var mZoomListener: OnZoomListener? = null
    fun setZoomListener(zoomListener: OnZoomListener?) {
        mZoomListener = zoomListener
    }

    /**
     * onDoubleTabZoom and onDoubleTabZoomReset receive the target scale of a double tap.
     * onZoomStart and onZoomEnd bracket a pinch.
     */
    interface OnZoomListener {
        fun onDoubleTabZoom(scale: Float)

        fun onDoubleTabZoomReset(scale: Float)

        fun onZoomEnd()

        fun onZoomStart()
    }

    /**
     * Fired after onSizeChanged has rescaled and re-centred the image.
     */
    interface OnSizeChangedListener {
        fun onSizeChanged()
    }

    /**
     * atBottom comes from isScroolToPaddingBottom44. It is reported on drags, fling steps, and
     * each frame of double-tap zooms.
     */
    interface OnScrollListener {
        fun onScroll(atBottom: Boolean)
    }

    interface OnLongPress {
        fun onLongPress()
    }

    /**
     * Fired from onTouchEvent before the detectors run, and only when a bitmap is set.
     */
    interface OnCropImageTouchListener {
        fun onTouchDown()

        fun onTouchUp()
    }

    private var mRealOnScrollListener: RealOnScrollListener? = null
    fun setRealOnScrollListener(knoScrollListener: RealOnScrollListener?) {
        mRealOnScrollListener = knoScrollListener
    }

    interface RealOnScrollListener {
        fun onScroll(distanceX: Float, distanceY: Float)
    }

    /**
     * Drives a Scroller on the UI thread by posting itself each frame until the scroll finishes or
     * stop is called.
     */
    private inner class FlingRunnable internal constructor() : Runnable {
        val mScroller: Scroller = Scroller(context)
        private var mLastFlingY = 0
        private var mLastFlingX = 0
        /**
         * Moves the image by the change in Scroller position since the last frame, capped at one
         * view width or height per frame. Example: the last Y was 0 and the current Y is 35, so
         * the image moves 35 px down. trackMotionScroll saves the result, so the deltas add up.
         */
        override fun run() {
            if (isBitmapNotExists()) {
                endFling()
                return
            }
            val more = mScroller.computeScrollOffset()
            val newX = mScroller.getCurrX()
            val newY = mScroller.getCurrY()
            val dX =
                    newX -
                            mLastFlingX
            val moveX: Int =
                    if (dX > 0) min(getWidth(), dX) else max(-getWidth(), dX)
            val dY =
                    newY -
                            mLastFlingY
            val moveY: Int =
                    if (dY > 0) min(getHeight(), dY) else max(-getHeight(), dY)
            trackMotionScroll(moveX, moveY)
            if (more) {
                mLastFlingX = newX
                mLastFlingY = newY
                post(
                        this@FlingRunnable
                )
            } else {
                endFling()
            }
        }

        /**
         * 根据速度开始fling
         *
         * @param velocityX
         * @param velocityY
         */
        fun startUsingVelocity(
                velocityX: Int,
                velocityY: Int
        ) {
            // Zero velocity on both axes means there is nothing to fling. onFling always zeroes
            // one axis.
            if (velocityX == 0 &&
                    velocityY == 0
            ) {
                return
            }
            startCommon()
            // A negative velocity starts the Scroller at Int.MAX_VALUE so its position can fall
            // without hitting the 0 lower bound. A positive one starts at 0. Either way, newX -
            // mLastFlingX carries the velocity's sign. Example: vy = -2000 gives falling Y values
            // and upward image motion.
            var initialX = Int.MAX_VALUE
            var initialY = Int.MAX_VALUE

            mLastFlingX = if (velocityX < 0) initialX else 0
            mLastFlingY = if (velocityY < 0) initialY else 0
            mScroller.fling(
                    if (velocityX < 0) initialX else 0, if (velocityY < 0) initialY else 0,
                    velocityX, velocityY, 0, Int.MAX_VALUE, 0, Int.MAX_VALUE
            )
            post(this)
        }

        /**
         * Removes any pending frame before finishing the Scroller, so run is not called again for
         * this fling.
         */
        fun stop() {
            removeCallbacks(
                    this
            )
            endFling()
        }

        private fun startCommon() {
            removeCallbacks(
                    this
            )
        }

        private fun endFling() {
            mScroller.forceFinished(true)
        }
    }

    @SuppressLint("NewApi")
    private inner class ImageScaleAnimatorListener(
            private val mPivotX: Float,
            private val mPivotY: Float
    ) : ValueAnimator.AnimatorUpdateListener {
        /**
         * Converts the absolute animated scale into a ratio to the current scale so that the final
         * frame lands exactly on the target. Example: current 1.5 with an animated value of 1.8
         * applies 1.2 about the tap point. center may then shift the image.
         */
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val scale = getCurrentScale()
            val animValue = animation.animatedValue as Float
            curMatrix.postScale(
                    animValue / scale, animValue / scale, mPivotX, mPivotY
            )
            center(true, true)
            setImageMatrix(curMatrix)

            ifCurrentScroolToBottom()
        }
    }

    /**
     * 移动画布
     */
    private fun trackMotionScroll(xMove: Int, yMove: Int) {
        // Rebuilds from the baseline, then saves the result back. The next frame's delta therefore
        // applies on top of this one.
        curMatrix.set(mSavedMatrix)
        curMatrix.postTranslate(xMove.toFloat(), yMove.toFloat())
        center(true, true)
        setImageMatrix(curMatrix)
        mSavedMatrix.set(curMatrix)
        ifCurrentScroolToBottom()
    }

    /**
     * 停止fling
     */
    fun stopFling() {
        // Public way to cancel a fling, for example before applying a matrix from outside.
        mFlingRunnable.stop()
    }

    companion object {
        private val TAG = TouchImageView::class.java.simpleName
    }
}
