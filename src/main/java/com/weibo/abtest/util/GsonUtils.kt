/*
 * Wraps one shared Gson instance in static helpers callable from Java; parse errors from Gson are
 * not caught here.
 */
package com.weibo.abtest.util

import com.google.gson.Gson

import java.lang.reflect.Type

object GsonUtils {
    @JvmField
    val gson: Gson? = Gson()

    @JvmStatic
    fun <T> fromJson(json: String?, classOfT: Class<T>): T? = gson?.fromJson(json, classOfT)

    @JvmStatic
    fun <T> fromJson(json: String?, typeOfT: Type): T? = gson?.fromJson(json, typeOfT)

    @JvmStatic
    fun toJson(src: Any?): String? = gson?.toJson(src)
}
