/*
 * Watches the composer activity's window for soft keyboard changes and reports them to an
 * OnSoftKeyboardListener, and can also resize the content to fit above the keyboard.
 * assistActivity builds an instance whose init registers a global layout listener on the first
 * child of android.R.id.content. That listener keeps the instance reachable, so callers need not
 * hold it. On each layout pass, possiblyResizeChildOfContent compares the visible window height
 * with the root view height to decide whether the keyboard is shown.
 */
package com.sina.wbsupergroup.composer.utils

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import com.sina.wbsupergroup.composer.page.ComposerBaseActivity

class ComposerKeyboardManager private constructor(activity: ComposerBaseActivity,
                                                  private val keyboardListener: OnSoftKeyboardListener?,
                                                  private var needResize: Boolean) {
    private var mChildOfContent: View? = null
    private var usableHeightPrevious = 0
    /**
     * Last keyboard height passed to onShow. It is reset to 0 while the keyboard is hidden, so the
     * next show fires again.
     */
    private var heightDifference = 0
    /**
     * Starts as true, so no onHide is sent before a show has been seen.
     */
    private var hasHide = true
    private val contentView: View?
    private var frameLayoutParams: FrameLayout.LayoutParams? = null
    private var statusHeight: Int
    private var navigationHeight: Int
    /**
     * Tallest contentView height seen while the keyboard was hidden. The hidden branch restores
     * the layout to this height.
     */
    private var contentHeight = 0

    private fun computeUsableHeight(): Int {
        val r = Rect()
        mChildOfContent!!.getWindowVisibleDisplayFrame(r)
        return (r.bottom - r.top)
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            val rootView = mChildOfContent!!.rootView
            val usableHeightSansKeyboard = rootView.height
            // Example: root 2000, visible 1100, status 60 and navigation 120 give 720. That is
            // more than 2000/4 = 500, so the keyboard counts as shown, and the resized height is
            // 2000 - 720 + 60 = 1340.
            val heightDifference = usableHeightSansKeyboard - usableHeightNow - statusHeight - navigationHeight
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // keyboard probably just became visible
                if (needResize) {
                    frameLayoutParams!!.height = usableHeightSansKeyboard - heightDifference + statusHeight
                }
                if (keyboardListener != null && this.heightDifference != heightDifference) {
                    this.heightDifference = heightDifference
                    keyboardListener.onShow(heightDifference)
                }
                hasHide = false
            } else {
                this.heightDifference = 0
                if (contentHeight < contentView!!.height) {
                    contentHeight = contentView.height
                }
                // keyboard probably just became hidden
                if (keyboardListener != null && !hasHide) {
                    keyboardListener.onHide()
                }
                if (needResize) {
                    frameLayoutParams!!.height = contentHeight
                }
                hasHide = true
            }
            if (needResize) {
                mChildOfContent!!.requestLayout()
                // This is only updated when needResize is true. Otherwise the stored value stays
                // 0, so this method runs on every layout pass, and only the heightDifference and
                // hasHide checks prevent repeated onShow and onHide calls.
                usableHeightPrevious = usableHeightNow
            }
        }
    }

    interface OnSoftKeyboardListener {
        // 键盘显示
        fun onShow(heightDifference: Int)

        // 键盘隐藏
        fun onHide()
    }

    companion object {
        fun assistActivity(activity: ComposerBaseActivity,
                           keyboardListener: OnSoftKeyboardListener,
                           needResize: Boolean) {
            ComposerKeyboardManager(activity, keyboardListener, needResize)
        }

        fun assistActivity(activity: ComposerBaseActivity,
                           keyboardListener: OnSoftKeyboardListener) {
            ComposerKeyboardManager(activity, keyboardListener, false)
        }
    }

    init {
        statusHeight = activity.getStatusBarHeight()
        navigationHeight = activity.getNavigationBarHeight()
        contentView = activity.baseView
        val content = activity.findViewById<View>(android.R.id.content) as FrameLayout
        mChildOfContent = content.getChildAt(0)
        mChildOfContent!!.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
        frameLayoutParams = mChildOfContent!!.layoutParams as FrameLayout.LayoutParams
    }
}
