package com.sina.weibo.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.sina.weibo.router.utils.UriUtils

/**
 * One navigation: the uri, what goes with it (extras, uri parameters, flags, request code,
 * animation) and the interceptors it passes. navigation() looks the uri up in the router's
 * tables, runs the interceptors (this route's, then the global ones, unless disabled) and starts
 * the screen.
 */
class Route internal constructor(
    private val router: Router,
    uri: Uri,
    private val baseIntent: Intent? = null
) {
    private var request = RouteRequest(uri)
    private val extras = Bundle()
    private val uriParams = Bundle()
    private val interceptors = ArrayList<RouteInterceptor>()
    private var interceptorsDisabled = false
    private var flags = 0
    private var requestCode = -1
    private var enterAnim = -1
    private var exitAnim = -1
    private var fragment: Fragment? = null
    private var packageName: String? = null

    fun getRouteRequest(): RouteRequest = request

    fun updateUri(uri: Uri): Route {
        request = RouteRequest(uri)
        return this
    }

    fun with(bundle: Bundle?): Route {
        bundle?.let { extras.putAll(it) }
        return this
    }

    /** Parameters added to the uri's query when the screen is started. */
    fun withUriParams(params: Bundle?): Route {
        params?.let { uriParams.putAll(it) }
        return this
    }

    fun addInterceptor(interceptor: RouteInterceptor): Route {
        interceptors.add(interceptor)
        return this
    }

    fun disableInterceptors(): Route {
        interceptorsDisabled = true
        return this
    }

    fun addFlags(flags: Int): Route {
        this.flags = this.flags or flags
        return this
    }

    fun requestCode(requestCode: Int): Route {
        this.requestCode = requestCode
        return this
    }

    fun animation(enterAnim: Int, exitAnim: Int): Route {
        this.enterAnim = enterAnim
        this.exitAnim = exitAnim
        return this
    }

    /** The screen is started from this fragment, so its result comes back to it. */
    fun startByFragment(fragment: Fragment?): Route {
        this.fragment = fragment
        return this
    }

    fun packageName(packageName: String?): Route {
        this.packageName = packageName
        return this
    }

    /** The full uri: the route's uri with the uri parameters added. */
    fun getUri(): Uri = UriUtils.buildCompleteUri(request.uri, uriParams) ?: request.uri

    /**
     * The intent that starts the route's screen (a copy of the intent the route was built from, if
     * any), or null when no table has the route.
     */
    fun getIntent(context: Context?): Intent? {
        val intent = if (baseIntent != null) {
            Intent(baseIntent)
        } else {
            val className = router.findClassName(request) ?: return null
            val uri = getUri()
            Intent(Intent.ACTION_VIEW)
                .setClassName(context?.packageName ?: packageName ?: "", className)
                .also { routed ->
                    // a route built from a bare path ("searchall", "login") carries no data: its screen reads the extras it was given
                    if (uri.scheme != null) routed.data = uri
                    // the screens read the route's query parameters as string extras too (the topic menu's object_id, is_followed)
                    if (uri.isHierarchical) uri.queryParameterNames.forEach { routed.putExtra(it, uri.getQueryParameter(it)) }
                }
        }
        packageName?.let { intent.setPackage(it) }
        intent.putExtras(extras)
        if (flags != 0) {
            intent.addFlags(flags)
        }
        return intent
    }

    /** Opens the route from a Context or a ContextDelegate. */
    fun navigation(context: Any?): Boolean = navigation(context, null)

    fun navigation(context: Any?, callback: RouteCallback?): Boolean {
        val delegate = toDelegate(context) ?: return false
        val intent = getIntent(delegate.getSourceContext())
        if (intent == null) {
            callback?.onLost(this)
            return false
        }
        callback?.onFound(this)
        if (!interceptorsDisabled) {
            for (interceptor in interceptors + router.globalInterceptors) {
                if (interceptor.intercept(delegate, this)) {
                    callback?.onInterrupt(this)
                    return false
                }
            }
        }
        delegate.onPreNavigation(extras)
        start(delegate.getSourceContext(), intent)
        callback?.onArrival(this)
        return true
    }

    /** Opens the route without interceptors, as from outside a screen (e.g. the application). */
    fun navigationNormally(context: Context?): Boolean {
        interceptorsDisabled = true
        return navigation(context, null)
    }

    private fun start(context: Context, intent: Intent) {
        val hostFragment = fragment
        if (hostFragment != null) {
            hostFragment.startActivityForResult(intent, requestCode)
        } else if (context is Activity) {
            if (requestCode >= 0) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
            if (enterAnim != -1 || exitAnim != -1) {
                context.overridePendingTransition(maxOf(enterAnim, 0), maxOf(exitAnim, 0))
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            router.startFromOutside(context, intent)
        }
    }

    private fun toDelegate(context: Any?): ContextDelegate? = when (context) {
        is ContextDelegate -> context
        is Context -> object : ContextDelegate {
            override fun getSourceContext(): Context = context

            override fun onPreNavigation(bundle: Bundle?) {}
        }
        else -> null
    }
}
