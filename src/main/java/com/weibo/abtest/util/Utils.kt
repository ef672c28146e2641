/*
 * Converts between flat JSON objects and string maps, and turns a failed or error-bearing
 * IResponse into a thrown exception. convertJson2Map parses only what checkValidJson accepts, and
 * checkApiException reads the body through IResponse and decodes it as ErrorMessage.
 */
package com.weibo.abtest.util

import android.text.TextUtils

import com.google.gson.JsonSyntaxException
import com.weibo.abtest.interfaces.IResponse
import com.weibo.abtest.model.ErrorMessage

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

import org.json.JSONException
import org.json.JSONObject

object Utils {
    @JvmStatic
    fun convertJson2Map(jsonStr: String?): Map<String, String> {
        val map =
            ConcurrentHashMap<String, String>()

        // So "{}", blank text and invalid JSON all yield an empty map.
        if (!checkValidJson(jsonStr)) {
            return map
        }

        try {
            val json = JSONObject(jsonStr)
            val its: Iterator<String>? = json.keys()
            if (its != null) {
                while (its.hasNext()) {
                    val key = its.next()
                    // optString stringifies any value, so {"a":1,"b":{"c":2}} gives a="1" and
                    // b="{"c":2}".
                    val data = json.optString(key)
                    map[key] = data
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return map
    }

    @JvmStatic
    fun convertMap2Json(map: Map<*, *>?): String? {
        return GsonUtils.toJson(map)
    }

    @JvmStatic
    fun checkValidJson(jsonStr: String?): Boolean {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                val json = JSONObject(jsonStr)
                // JSONObject throws for arrays or malformed text, which is caught below, so only
                // objects with at least one key pass.
                if (json.keys() != null && json.keys().hasNext()) {
                    return true
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return false
    }

    @JvmStatic
    @Throws(Exception::class, Throwable::class)
    fun checkApiException(response: IResponse) {
        // Holds the failure found; a read error leaves s null, so the parse step is skipped and
        // that error is thrown.
        var e: java.lang.Exception? = null
        if (!response.isSuccessful()) {
            e = Exception("请求不成功")
        } else {
            var s: String? = null
            try {
                s = response.getString()
            } catch (e1: IOException) {
                e = java.lang.Exception(e1)
            }
            if (s != null) {
                var apiError: ErrorMessage? = null
                try {
                    apiError = GsonUtils.fromJson(s, ErrorMessage::class.java)
                } catch (jex: JsonSyntaxException) {
                    // Body text that is not valid JSON fails at once, wrapping the Gson error.
                    throw java.lang.Exception(jex)
                }
                if (apiError != null && apiError.isError) {
                    val message = apiError.errmsg
                    e = java.lang.Exception(message)
                }
            }
        }
        if (e != null) {
            throw e
        }
    }
}
