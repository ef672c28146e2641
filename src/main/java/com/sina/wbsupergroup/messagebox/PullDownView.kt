/*
 * Lets the user drag a scrollable child down to show a header above it, and starts a refresh when
 * the pull is long enough. dispatchTouchEvent passes touches to a GestureDetector whose onScroll
 * adds up the pull in mDistanceY (negative means pulled down), chooses OPEN or OPEN_MAX and tells
 * the header. The same method moves the header and child on each move. On release it either fires
 * the refresh callbacks or animates back to closed. After a refresh the view stays open until
 * endUpdate runs scrollToClose.
 */
package com.sina.wbsupergroup.messagebox

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.view.NestedScrollingChild
import androidx.core.view.ScrollingView

class PullDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    GestureDetector.OnGestureListener {

    companion object {
        /**
         * This is the damped pull distance at which a release starts a refresh.
         */
        private const val UPDATE_LENGTH = 300
        /**
         * Shared by every instance and read only in onFinishInflate, so it must be set before
         * inflation to give a header to layouts that declare none.
         */
        private var mPullHeaderCreator: PullHeaderCreator? = null
        @JvmStatic
        fun setDefaultPullCreator(pullCreator: PullHeaderCreator) {
            mPullHeaderCreator = pullCreator
        }
    }

    private val mDetector: GestureDetector

    //拖动的距离
    private var mDistanceY: Float = 0f

    // 滚动的目标视图
    private var mContentView: View? = null

    //头视图
    private var mPullHeader: PullHeader? = null

    private var mOnRefresh: (() -> Unit)? = null

    private var mState: RefreshState

    init {
        mDetector = GestureDetector(context, this)

        mState = RefreshState.STATE_CLOSE
    }

    override fun onDown(e: MotionEvent?) = false

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onSingleTapUp(e: MotionEvent?) = false

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        mContentView!!.run {
            //这边判断是否滑到头部
            if (!canScrollVertically(-1) && distanceY < 0 || mDistanceY < 0) {
                //这里distanceY是一个负数，所以+=一个负数就等于滚动的距离了。
                mDistanceY += distanceY * 0.3f
                // Clamp so that pushing back past rest never moves the content above its origin.
                if (mDistanceY > 0) {
                    mDistanceY = 0f
                }
                // While a refresh runs the state is kept, so more dragging cannot restart or
                // cancel it.
                if (mState != RefreshState.STATE_UPDATE) {
                    mState = if (-mDistanceY < UPDATE_LENGTH) {
                        RefreshState.STATE_OPEN
                    } else {
                        RefreshState.STATE_OPEN_MAX
                    }
                    mPullHeader?.onStateChange(mState, mDistanceY)
                }
                return true
            }
        }
        return false
    }

    override fun onLongPress(e: MotionEvent?) {
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ) = false

    interface OnRefreshListener {
        fun onUpdate()
    }

    private var mRefreshListener: OnRefreshListener? = null

    fun setOnRefreshListener (listener: OnRefreshListener) {
        mRefreshListener = listener
    }

    fun setOnRefreshListener(onRefresh: () -> Unit) {
        mOnRefresh = onRefresh
    }


    private fun isScrollableView(view: View?): Boolean {
        return (view is AbsListView || view is ScrollView
                || view is ScrollingView || view is WebView
                || view is NestedScrollingChild)
    }


    private fun scrollToClose() {
        // Animates the pull, truncated to an int, back to zero over 200 ms and moves the views
        // each frame as dispatchTouchEvent does; at the end it sets STATE_CLOSE and reports 0 to
        // the header.
        ValueAnimator.ofInt(mDistanceY.toInt(), 0)
            .setDuration(200)
            .apply {
                addUpdateListener {
                    // Setting this each frame makes dispatchTouchEvent swallow touches until the
                    // animation ends.
                    mState = RefreshState.STATE_UPDATE_SCROLL
                    mDistanceY = it.animatedValue as Int * 1f
                    mContentView!!.offsetTopAndBottom(-mDistanceY.toInt() - mContentView!!.top)
                    mPullHeader?.run {
                        view.offsetTopAndBottom(-mDistanceY.toInt() - view.top - maxHeaderHeight)
                    }
                }
                addListener(object : Animator.AnimatorListener {

                    override fun onAnimationEnd(animation: Animator) {
                        mState = RefreshState.STATE_CLOSE
                        mPullHeader?.onStateChange(mState, 0f)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }

                })
            }
            .start()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (mState == RefreshState.STATE_UPDATE_SCROLL) return true
        val childAt = getChildAt(0)
        // A first child that can't scroll, and extra-pointer events, skip the pull logic.
        if (!isScrollableView(childAt) ||
                ev?.action == MotionEvent.ACTION_MASK ||
                ev?.action == MotionEvent.ACTION_POINTER_DOWN ||
                ev?.action == MotionEvent.ACTION_POINTER_UP) {
            return super.dispatchTouchEvent(ev)
        }

        mDetector.onTouchEvent(ev)
        when (ev?.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release past the threshold reports both the release and the update state to
                // the header, then fires both refresh callbacks; the view stays open until
                // endUpdate.
                if (mState == RefreshState.STATE_OPEN_MAX) {
                    mState = RefreshState.STATE_OPEN_MAX_RELEASE
                    mPullHeader?.onStateChange(mState, mDistanceY)
                    mState = RefreshState.STATE_UPDATE
                    mPullHeader?.onStateChange(mState, mDistanceY)
                    mRefreshListener?.onUpdate()
                    mOnRefresh?.invoke()
                    //释放刷新回调

                    return true
                } else if (mState == RefreshState.STATE_OPEN) {
                    mState = RefreshState.STATE_OPEN_RELEASE
                    mPullHeader?.onStateChange(mState, mDistanceY)
                    scrollToClose()
                    return true
                }
            }
        }
        // offsetTopAndBottom takes a delta, so subtracting the current top puts the child's top at
        // -mDistanceY and the header just above it: with mDistanceY -60 and a 200 px header, the
        // tops become 60 and -140.
        when (mDistanceY < 0 && ev?.action == MotionEvent.ACTION_MOVE) {
            true  -> {
                mPullHeader?.run {
                    view.offsetTopAndBottom(-mDistanceY.toInt() - view.top - maxHeaderHeight)
                }
                childAt.offsetTopAndBottom(-mDistanceY.toInt() - childAt.top)
                return true
            }
            false -> {
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    /**
     * The owner calls this when refreshing is done; it tells the header and animates back to
     * closed.
     */
    fun endUpdate() {
        mState = RefreshState.STATE_UPDATE_SCROLL
        mPullHeader?.onStateChange(mState, mDistanceY)
        scrollToClose()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        var count = childCount
        repeat(count) {
            getChildAt(it).run {
                if (this is PullHeader) {
                    mPullHeader = this
                } else if (isScrollableView(this)) {
                    mContentView = this
                }
            }
        }
        // This passes only when no scrollable child was found or there is exactly one child, and
        // throws otherwise. A missing header is then built from the shared creator, if one is set,
        // and added 200 px tall.
        if ((mContentView == null || mPullHeader == null || count == 2) && (mContentView == null || count == 1)) {
            mPullHeader =
                mPullHeader ?: mPullHeaderCreator?.createPullHeader(context, this)?.also {
                    it.view.setPadding(0, 0, 0, -200)
                    addView(it.view, LayoutParams(LayoutParams.MATCH_PARENT, 200))
                }
            return
        }
        throw RuntimeException("非法子 View")
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        kotlin.run {
            // Places the header just above the content, both shifted by the current pull, so a
            // relayout mid-pull keeps the positions the touch handling set.
            mPullHeader?.view?.layout(
                0,
                -mPullHeader!!.maxHeaderHeight - mDistanceY.toInt(),
                measuredWidth,
                -mDistanceY.toInt()
            )
            mContentView?.layout(
                0,
                -mDistanceY.toInt(),
                measuredWidth,
                measuredHeight - mDistanceY.toInt()
            )
        }
    }


}
