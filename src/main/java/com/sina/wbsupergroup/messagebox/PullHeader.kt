/*
 * Contract for a pull header: its view, its height, and its state updates.
 */
package com.sina.wbsupergroup.messagebox

import android.view.View

interface PullHeader {

    fun onStateChange(state: RefreshState, dis: Float)

    val view: View

    val maxHeaderHeight: Int
}
