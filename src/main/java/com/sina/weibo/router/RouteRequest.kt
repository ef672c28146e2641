package com.sina.weibo.router

import android.net.Uri

/**
 * The uri a route was built from and the key it is looked up by: host and path for a uri with a
 * scheme ("wbchaohua://setting/about" gives "setting/about"), the path itself otherwise.
 */
class RouteRequest(val uri: Uri) {
    val scheme: String
        get() = uri.scheme?.lowercase() ?: Router.SCHEME_DEFAULT

    val path: String
        get() {
            val host = uri.host
            val path = uri.path ?: ""
            return if (uri.scheme != null && !host.isNullOrEmpty()) host + path else path
        }
}
