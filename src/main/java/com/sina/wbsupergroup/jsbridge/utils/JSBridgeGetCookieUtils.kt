/*
 * Keeps a single CookieAdapter for the bridge. getCookieAdapter falls back to an adapter whose
 * loadCookieFromNet returns an empty string until initCookieAdapterUtils installs another one, and
 * passing null brings that fallback back.
 */
package com.sina.wbsupergroup.jsbridge.utils

import kotlin.jvm.JvmStatic

object JSBridgeGetCookieUtils {

    private var cookieAdapter: CookieAdapter? = null

    @JvmStatic
    fun getCookieAdapter(): CookieAdapter {
        if (cookieAdapter == null) {
            cookieAdapter = object : CookieAdapter {

                override fun loadCookieFromNet(): String {
                    return ""
                }

            }
        }
        return cookieAdapter!!
    }

    @JvmStatic
    fun initCookieAdapterUtils(cookieAdapter: CookieAdapter?) {
        this.cookieAdapter = cookieAdapter
    }

    interface CookieAdapter {
        fun loadCookieFromNet(): String
    }
}
