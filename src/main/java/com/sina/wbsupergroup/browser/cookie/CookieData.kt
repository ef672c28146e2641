/*
 * Holds a uid, an expiry and a set of cookies. Gson fills cookieMap from the "cookie" field, while
 * the JSONObject constructor fills cookieList and leaves cookieMap null. cookieList is transient,
 * so serialization drops it.
 */
package com.sina.wbsupergroup.browser.cookie

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONObject

import androidx.core.util.Pair

@Keep
class CookieData : Serializable {

    var uid: String? = null

    var expire: Long = 0

    @SerializedName("cookie")
    var cookieMap: Map<String, String>? = null
        private set

    @Transient
    var cookieList: MutableList<Pair<String, String>>? = null

    constructor() {}

    constructor(`object`: JSONObject?) {
        // A null object leaves the defaults, including a null cookieList.
        if (`object` == null) {
            return
        }
        cookieList = ArrayList()
        // Missing fields give an expire of 0 and an empty uid.
        expire = `object`.optLong("expire", 0)
        uid = `object`.optString("uid", "")

        val cookie = `object`.optJSONObject("cookie")
        if (cookie != null) {
            val keys = cookie.keys()
            while (keys.hasNext()) {
                val name = keys.next()
                // Each key, in the iterator's order, becomes one name-value pair.
                val value = cookie.optString(name, "")
                val urlPair: Pair<String, String> = Pair(name, value)
                if (cookieList != null) {
                    cookieList!!.add(urlPair)
                }
            }
        }
    }

    companion object {

        private const val serialVersionUID = -264343991749765119L
    }
}
