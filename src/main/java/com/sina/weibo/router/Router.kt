package com.sina.weibo.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens screens by route. The tables come from init(Configurations); a uri is looked up in the
 * table of its scheme ("default" for a bare path such as "login").
 */
class Router private constructor() {
    /**
     * Tells whether the app is set up, and which screen to put under a route opened from outside
     * a screen (null for none, e.g. while the app is in front).
     */
    interface RouterDefaultDispatcher {
        fun hasInit(): Boolean

        fun dispatch(): Class<out Activity>?
    }

    private var routes: Map<String, RouteConfig> = emptyMap()
    internal var globalInterceptors: List<RouteInterceptor> = emptyList()
        private set

    fun init(configurations: Configurations) {
        routes = configurations.routes
        globalInterceptors = configurations.globalInterceptors
    }

    fun build(uri: Uri?): Route = Route(this, uri ?: Uri.EMPTY)

    fun build(path: String?): Route = build(Uri.parse(path ?: ""))

    /** A route that starts the given intent itself; its uri is the intent's data. */
    fun build(intent: Intent?): Route = Route(this, intent?.data ?: Uri.EMPTY, intent)

    internal fun findClassName(request: RouteRequest): String? {
        val path = request.path
        if (path.isEmpty() && request.scheme == SCHEME_DEFAULT) {
            return null
        }
        return routes[request.scheme]?.find(path)
    }

    /** Starts intent from a context that is no screen, with the dispatcher's screen under it. */
    internal fun startFromOutside(context: Context, intent: Intent) {
        val base = defaultDispatcher?.let { if (it.hasInit()) it.dispatch() else defaultActivity }
        if (base == null || base.name == intent.component?.className) {
            context.startActivity(intent)
        } else {
            val baseIntent = Intent(context, base).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivities(arrayOf(baseIntent, intent))
        }
    }

    companion object {
        const val SCHEME_DEFAULT = "default"

        private val INSTANCE = Router()
        private var defaultActivity: Class<out Activity>? = null
        private var defaultDispatcher: RouterDefaultDispatcher? = null

        @JvmStatic
        fun getInstance(): Router = INSTANCE

        @JvmStatic
        fun init(defaultActivity: Class<out Activity>, dispatcher: RouterDefaultDispatcher) {
            Companion.defaultActivity = defaultActivity
            defaultDispatcher = dispatcher
        }
    }
}
