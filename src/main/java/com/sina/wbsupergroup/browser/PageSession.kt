/*
 * Stores values of any type under string keys; put overwrites an existing key, and get and remove
 * return null for absent keys.
 */
package com.sina.wbsupergroup.browser

/**
 * 类描述：session 管理类
 */
class PageSession {
    private val values: MutableMap<String, Any> = HashMap()

    fun put(key: String, value: Any) {
        values[key] = value
    }

    operator fun get(key: String): Any? {
        return values[key]
    }

    fun remove(key: String): Any? {
        return values.remove(key)
    }

    fun clear() {
        values.clear()
    }
}
