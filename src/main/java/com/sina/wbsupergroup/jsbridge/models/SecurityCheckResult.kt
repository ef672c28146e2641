/*
 * Holds the parsed reply of a security check: an encoded ticket, an expiry, a domain and a list of
 * permitted API names, plus a list of safe domains that only callers fill. The constructor parses
 * at once, so both lists exist from construction on.
 */
package com.sina.wbsupergroup.jsbridge.models

import org.json.JSONObject
import java.io.Serializable
import java.util.ArrayList

class SecurityCheckResult(jsonObj: JSONObject) : Serializable {
    var encodeTicket: String? = null
    var ticket: String? = null
    var expireTime: Long = 0
    var encodeDomain: String? = null
    private var accessApiList: MutableList<String>? = null
    private var safeDomainList: MutableList<String>? = null

    init {
        initFromJsonObject(jsonObj)
    }

    fun getSafeDomainList(): List<String> {
        if (safeDomainList == null) {
            safeDomainList = ArrayList()
        }
        return safeDomainList!!
    }

    /**
     * Appends rather than replaces: calling this again on the same instance keeps the earlier API
     * names and any duplicates. Without a result object only the empty lists are ensured and the
     * fields keep their prior values; missing keys give an empty string or 0.
     */
    fun initFromJsonObject(jsonObj: JSONObject): SecurityCheckResult {
        if (accessApiList == null) {
            accessApiList = mutableListOf()
        }
        if (safeDomainList == null) {
            safeDomainList = mutableListOf()
        }
        val result = jsonObj.optJSONObject("result")
        if (result != null) {
            encodeTicket = result.optString("ticket")
            expireTime = result.optLong("expire_time")
            encodeDomain = result.optString("domain")
            val apis = result.optJSONArray("apis")
            if (apis != null) {
                val size = apis.length()
                for (i in 0 until size) {
                    val api = apis.optString(i)
                    accessApiList!!.add(api)
                }
            }
        }
        return this
    }

    /**
     * A null argument fails on the non-null assertion.
     */
    fun addAccessApis(list: MutableList<String>?) {
        accessApiList!!.addAll(list!!)
    }

    fun addSafeDomains(list: MutableList<String>?) {
        safeDomainList!!.addAll(list!!)
    }

    fun clearAccessApis() {
        accessApiList!!.clear()
    }

    /**
     * Returns the live list, not a copy, so later adds or clears show through it.
     */
    fun getAccessApiList(): List<String> {
        if (accessApiList == null) {
            accessApiList = ArrayList()
        }
        return accessApiList!!
    }

    companion object {
        private const val serialVersionUID = 1247433972953447811L
    }
}
