/*
 * Detects the soft keyboard showing or hiding from this view's own size changes. Every constructor
 * registers the view as its own layout-change listener, and each layout pass compares the old and
 * new bottom edges, then reports the result to keyboardListener.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class KeyboardFrameLayout : FrameLayout, View.OnLayoutChangeListener {
    var keyboardListener: OnSoftKeyboardListener? = null

    constructor(context: Context) : super(context) {
        addOnLayoutChangeListener(this)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addOnLayoutChangeListener(this)
    }

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Positive when the bottom edge moved up: oldBottom 1800 and bottom 1000 give 800, which
        // goes to onShown. A bottom of 0 on either side skips both branches, and a change of 200
        // px or less fires nothing.
        val differHeight = oldBottom - bottom
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > 200) {
            // If the keyboard height exceeds 200 px, the keyboard is considered displayed
            keyboardListener?.onShown(differHeight)
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > 200) {
            // If the height grows back by more than 200 px, the keyboard is considered hidden
            keyboardListener?.onHidden()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addOnLayoutChangeListener(this)
    }

    fun setOnKeyboardListener(onSoftKeyboardListener: OnSoftKeyboardListener?) {
        keyboardListener = onSoftKeyboardListener
    }

    interface OnSoftKeyboardListener {
        fun onShown(height: Int)
        fun onHidden()
    }
}
