/*
 * Holds the shared-preferences adapter that the bridge goes through for per-user data, together
 * with two key-name constants. getSPUtilsAdapter lazily installs a fallback that keeps nothing:
 * its expiry is the string "0", its full map is null, and save and remove do nothing. Passing null
 * to initSPUtils brings that fallback back on the next get.
 */
package com.sina.wbsupergroup.jsbridge.utils

import kotlin.jvm.JvmStatic

object JSBridgeSharePreferenceUtils {
    const val COOKIE_EXPIRE = "cookie_expire"
    const val COOKIE_SP = "sp_cookiedata_"
    @JvmStatic
    var spUtilsAdapter: SPUtilsAdapter? = null

    @JvmStatic
    fun getSPUtilsAdapter(): SPUtilsAdapter {
        if (spUtilsAdapter == null) {
            spUtilsAdapter = object : SPUtilsAdapter {

                override fun getExpireFromCache(uid: String?): String {
                    return "0"
                }

                override fun getSharePreferencesAll(userId: String?) : Map<String,*>? {
                                        return null
                }

                override fun saveStringInSharePreferences(userId: String?, spName: String?, cookieInfo: String?) {
                                    }

                override fun removeSharePreferences(userId: String?, spName: String?) {
                                    }


            }
        }

        return spUtilsAdapter!!
    }

    @JvmStatic
    fun initSPUtils(adapter :SPUtilsAdapter?){
        spUtilsAdapter = adapter
    }

    interface SPUtilsAdapter {
        fun getExpireFromCache(uid: String?): String
        fun saveStringInSharePreferences(userId: String?,spName:String?,cookieInfo:String?)

        fun removeSharePreferences(userId: String?, spName: String?)

        fun getSharePreferencesAll(uid: String?): Map<String,*>?
    }

}
