/*
 * Stores the adapter the bridge uses to open schemes and URLs and to check URLs with isIllegalUrl.
 * When no adapter is set, the getter creates a fallback. That fallback opens nothing and returns
 * false from both Boolean methods, and its openUrl does nothing, so callers get false results
 * rather than an exception.
 */
package com.sina.wbsupergroup.jsbridge.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle

import kotlin.jvm.JvmStatic

object JSBridgeSchemeUtils {

    private var schemelUtilsAdapter: SchemelUtilsAdapter? = null

    @JvmStatic
    fun getSchemelUtilsAdapter(): SchemelUtilsAdapter? {
        if (schemelUtilsAdapter == null) {
            schemelUtilsAdapter = object :SchemelUtilsAdapter{
                override fun openSchemeWithActivity(activity: Activity?, scheme: String?): Boolean {
                    return false
                }

                override fun isIllegalUrl(url: String?, context: Context?): Boolean {
                    return false
                }

                override fun openUrl(context: Context?, url: String?, extra: Bundle?, referBundle: Bundle?) {

                }

            }
        }
        // The return type is nullable, yet the branch above always leaves a value in place, so
        // callers still receive the fallback after initSchemeUtils(null).
        return schemelUtilsAdapter
    }

    @JvmStatic
    fun initSchemeUtils(adapter :SchemelUtilsAdapter?){
        this.schemelUtilsAdapter = adapter
    }

    interface SchemelUtilsAdapter{
        fun openSchemeWithActivity(activity: Activity?, scheme: String?): Boolean

        fun isIllegalUrl(url: String?, context: Context?): Boolean

        fun openUrl(context: Context?, url: String?, extra: Bundle?, referBundle: Bundle?)
    }
}
