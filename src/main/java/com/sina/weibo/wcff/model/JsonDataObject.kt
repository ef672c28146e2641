/*
 * Base for parsed API responses, where subclasses fill themselves from a JSONObject and optionally
 * from a JSONArray. initFromJsonString tries an object first, then an array, and raises
 * WeiboParseException when neither parses. parseFromJSON adds a check on the response's code and
 * msg before the subclass parse runs.
 */
package com.sina.weibo.wcff.model

import com.sina.weibo.wcff.exception.WeiboParseException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 网络请求的返回数据
 */
abstract class JsonDataObject {

    companion object {
        const val UNKNOWN_ERROR = "Unknown error"
        const val PARSE_ERROR ="Problem parsing API response"
        private const val CODE = "code"
        private const val MSG = "msg"
        private const val SUCCESS = 100000
    }

    var netMsg: String? = null
    /**
     * Keeps this sentinel until parseFromJSON runs; a response without code reads as 0 there.
     */
    var netCode: Int = -100000

    constructor()

    /**
     * Parsing runs during construction, before the subclass's own property initializers, so those
     * initializers can replace values an override has just set.
     */
    constructor(jsonStr: String) {
        initFromJsonString(jsonStr)
    }

    constructor(jsonObj: JSONObject) {
        initFromJsonObject(jsonObj)
    }

    open fun initFromJsonString(jsonStr: String): JsonDataObject {
        var json: JSONObject? = null
        try {
            json = JSONObject(jsonStr)
        } catch (e: JSONException) {
        }

        if (json != null) {
            initFromJsonObject(json)
            return this
        } else {
            var jsonArray: JSONArray? = null
            try {
                jsonArray = JSONArray(jsonStr)
            } catch (e: JSONException) {
            }

            if (jsonArray == null) {
                throw WeiboParseException(PARSE_ERROR)
            } else {
                initFromJsonArray(jsonArray)
                return this
            }
        }
    }

    /**
     * Returns this untouched; subclasses that accept a top-level array override it.
     */
    open fun initFromJsonArray(jsonArray: JSONArray): JsonDataObject {
        return this
    }

    abstract fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject

    /**
     * 提供给需要单独处理的特殊请求的返回数据解析
     */
    @Throws(JSONException::class)
    fun parseFromJSON(jsonStr: String): Boolean {
        try {
            val jsonObj = JSONObject(jsonStr)
            netCode = jsonObj.optInt(CODE)
            // Example: code 100000 passes the whole object to initFromJsonObject and returns true,
            // while code 1 with msg "busy" stores "busy" in netMsg and returns false.
            if (netCode == SUCCESS) {
                initFromJsonObject(jsonObj)
                return true
            } else {
                netMsg = jsonObj.optString(MSG)
                return false
            }
        } catch (e: WeiboParseException) {
            netMsg = UNKNOWN_ERROR
            return false
        }
    }
}
