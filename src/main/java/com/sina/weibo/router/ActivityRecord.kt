package com.sina.weibo.router

import android.app.Activity

/**
 * The class of the screen the user saw last, kept by the screens themselves.
 */
object ActivityRecord {
    @JvmField
    var current: Class<out Activity>? = null
}
