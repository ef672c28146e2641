package com.sina.weibo.router

/**
 * What the router is set up with: the route table of each scheme and the interceptors that every
 * route passes.
 */
class Configurations private constructor(
    val routes: Map<String, RouteConfig>,
    val globalInterceptors: List<RouteInterceptor>
) {
    class Builder {
        private val routes = LinkedHashMap<String, RouteConfig>()
        private val interceptors = ArrayList<RouteInterceptor>()

        fun addRoutes(routes: Map<String, RouteConfig>): Builder {
            this.routes.putAll(routes)
            return this
        }

        fun addGlobalInterceptors(interceptors: List<RouteInterceptor>): Builder {
            this.interceptors.addAll(interceptors)
            return this
        }

        fun build(): Configurations = Configurations(routes, interceptors)
    }
}
