package com.sina.weibo.router

/**
 * Runs before a route opens its screen; returning true stops the route (the interceptor then
 * handles it, e.g. by opening another route).
 */
interface RouteInterceptor {
    fun intercept(delegate: ContextDelegate, route: Route): Boolean
}
