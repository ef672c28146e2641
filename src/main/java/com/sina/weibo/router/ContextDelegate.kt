package com.sina.weibo.router

import android.content.Context
import android.os.Bundle

/**
 * Where a route is opened from: the context that starts the screen, told before it starts.
 */
interface ContextDelegate {
    fun getSourceContext(): Context

    fun onPreNavigation(bundle: Bundle?)
}
