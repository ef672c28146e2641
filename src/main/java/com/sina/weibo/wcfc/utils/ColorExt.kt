package com.sina.weibo.wcfc.utils

import android.graphics.Color

/**
 * A string that can't be parsed yields 0, which is fully transparent.
 */
val String.parseColor: Int
    get() = try {
        Color.parseColor(this)
    } catch (e: Exception) {
        0
    }

fun String.parseColor(defaultValue: Int) = try {
    Color.parseColor(this)
} catch (e: Exception) {
    defaultValue
}

// The same parsing in the call forms that callers use: getParseColor(s) and s.getParseColor().
@JvmName("parseColorOf")
fun getParseColor(color: String): Int = color.parseColor

@JvmName("parseColorOfReceiver")
fun String.getParseColor(): Int = parseColor
