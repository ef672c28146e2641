/*
 * Reads and writes config maps as JSON strings in WeiboABDBManager storage, keyed by uid and mode
 * joined with an underscore; for example, uid 42 in online mode uses "42_ab_mode_online".
 */
package com.weibo.abtest.core

import android.content.Context
import com.weibo.abtest.db.WeiboABDBManager
import com.weibo.abtest.util.Utils
import java.util.concurrent.ConcurrentHashMap

object DataManager {
    const val MODE_ONLINE = "ab_mode_online"
    const val MODE_DEBUG = "ab_mode_debug"
    const val MODE_GlOBAL = "ab_mode_global"
    const val GlOBAL_UID = "ab_global_uid"

    @JvmStatic
    fun getConfigs(context: Context?, uid: String, mode: String): Map<String, String>? {
        // A missing context or an empty uid yields an empty map rather than null.
        if (context == null || uid.isEmpty()) return ConcurrentHashMap()
        val instance = WeiboABDBManager.getInstance(context)
        val debugStr = when {
            instance != null -> instance.getString("${uid}_${mode}")
            else -> null
        }
        return Utils.convertJson2Map(debugStr)
    }

    @JvmStatic
    fun saveConfigs(context: Context?, uid: String, mode: String, abConfigs: Map<String, String>?): Boolean {
        val abJson = Utils.convertMap2Json(abConfigs)
        return saveConfigs(context, uid, mode, abJson)
    }

    @JvmStatic
    fun saveConfigs(context: Context?, uid: String, mode: String, abJson: String?): Boolean {
        // Returns false and writes nothing when the context, uid or JSON is missing or empty;
        // otherwise it returns true even if no storage instance was available.
        if (context == null || uid.isEmpty() || abJson.isNullOrEmpty()) {
            return false
        }
        val instance = WeiboABDBManager.getInstance(context)
        instance?.putString(uid + "_" + mode, abJson)
        return true
    }
}
