package com.sina.weibo.router

/**
 * The outcome of one navigation: found in the tables (or lost), stopped by an interceptor, or
 * arrived at its screen.
 */
interface RouteCallback {
    fun onFound(route: Route?)

    fun onLost(route: Route?)

    fun onArrival(route: Route?)

    fun onInterrupt(route: Route?)
}
