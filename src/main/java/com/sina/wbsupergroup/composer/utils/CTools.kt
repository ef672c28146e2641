package com.sina.wbsupergroup.composer.utils

import android.view.View
import com.sina.weibo.wcfc.utils.KeyboardUtils

/**
 * Soft keyboard for the composer's input views; showing may wait for the view to settle.
 */
object CTools {

    fun hideSoftInput(view: View?) {
        if (view == null) {
            return
        }
        KeyboardUtils.hideSoftInput(view.context, view)
    }

    fun showSoftInput(view: View) {
        KeyboardUtils.showSoftInput(view.context, view)
    }

    fun showSoftInput(view: View, delayMillis: Long) {
        view.postDelayed({ showSoftInput(view) }, delayMillis)
    }
}
