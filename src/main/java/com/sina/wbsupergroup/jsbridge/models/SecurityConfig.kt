/*
 * Models a JS bridge authorization config: app key, signature, nonce, timestamp and a list of
 * authorized API names. Instances come from the companion: one build parses a JSON string, the
 * other copies an existing config.
 */
package com.sina.wbsupergroup.jsbridge.models

import android.text.TextUtils
import com.sina.weibo.wcfc.utils.LogUtils
import org.json.JSONException
import org.json.JSONObject

class SecurityConfig {
    var appKey: String? = null
    var signature: String? = null
    var noncestr: String? = null
    var timestamp: Long = 0
    /**
     * Duplicates are kept and insertion order is preserved; the list object itself can't be
     * replaced, only changed.
     */
    val authScope: MutableList<String> = ArrayList()

    fun addAuthApi(authApi: String) {
        authScope.add(authApi)
    }

    fun addAuthApi(array: MutableList<String>?) {
        authScope.addAll(array!!)
    }

    fun clearAuthScope() {
        authScope.clear()
    }


    companion object {
        /**
         * The copy gets its own authScope list filled from the source, so later changes to either
         * scope do not affect the other.
         */
        fun build(config: SecurityConfig): SecurityConfig {
            val copied = SecurityConfig().apply {
                appKey = config.appKey
                noncestr = config.noncestr
                signature = config.signature
                timestamp = config.timestamp
                addAuthApi(config.authScope)
            }
            return copied
        }

        fun build(configStr: String?): SecurityConfig? {
            // Null, empty or unparseable input gives null; a parse error is logged, not thrown.
            if (TextUtils.isEmpty(configStr)) {
                return null
            }
            var configJson: JSONObject? = null
            try {
                configJson = JSONObject(configStr)
            } catch (e: JSONException) {
                LogUtils.e(e)
            }
            if (configJson == null) {
                return null
            }
            val config = SecurityConfig()
            val authorization = configJson.optJSONObject("authorization")
            // Without authorization the key fields stay null and timestamp stays 0; with it,
            // missing keys become empty strings or 0.
            if (authorization != null) {
                val appkey = authorization.optString("appkey")
                val noncestr = authorization.optString("noncestr")
                val signature = authorization.optString("signature")
                val timestamp = authorization.optLong("timestamp")
                config.appKey = appkey
                config.noncestr = noncestr
                config.signature = signature
                config.timestamp = timestamp
            }
            val apis = configJson.optJSONArray("auth_scope")
            if (apis != null) {
                val size = apis.length()
                for (i in 0 until size) {
                    val api = apis.optString(i)
                    config.addAuthApi(api)
                }
            }
            return config
        }
    }
}
