/*
 * Converts between dp, sp and pixels using the system display metrics rather than a Context's, and
 * reads the screen size and status bar height from a Context. Functions at the end expose the same
 * values in call form.
 */
package com.sina.weibo.wcfc.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * Adding 0.5 before truncating rounds positive values half up: 10 dp at density 2.75 gives 27.5 +
 * 0.5 = 28 px.
 */
val Float.dp2px: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5).toInt()

val Int.dp2px: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5).toInt()

val Float.px2dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density + 0.5).toInt()

val Int.px2dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density + 0.5).toInt()

/**
 * The sp conversions use scaledDensity, which also reflects the user's font scale.
 */
val Float.sp2px: Int
    get() = (this * Resources.getSystem().displayMetrics.scaledDensity + 0.5).toInt()

val Int.sp2px: Int
    get() = (this * Resources.getSystem().displayMetrics.scaledDensity + 0.5).toInt()

val Float.px2sp: Int
    get() = (this / Resources.getSystem().displayMetrics.scaledDensity + 0.5).toInt()

val Int.px2sp: Int
    get() = (this / Resources.getSystem().displayMetrics.scaledDensity + 0.5).toInt()

/**
 * 获取屏幕尺寸
 * @return Pair<Int,Int>. first is width,and second is height
 */
val Context.screenSize: Pair<Int, Int>
    get() {
        val dm = DisplayMetrics()
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(dm)
        return dm.widthPixels to dm.heightPixels
    }

val Context.statusBarHeight: Int
    get() {
        // Looks up the framework's status_bar_height dimension by name; an id of 0 means it was
        // not found, and the result is then 0.
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) {
            resources.getDimensionPixelSize(resId)
        } else {
            0
        }
    }

// The same conversions in the call forms that callers use: getDp2px(x) and x.getDp2px().
@JvmName("dp2pxOf")
fun getDp2px(value: Int): Int = value.dp2px

/**
 * This can share its JVM name with the Int overload because the parameter types differ.
 */
@JvmName("dp2pxOf")
fun getDp2px(value: Float): Int = value.dp2px

@JvmName("dp2pxOfReceiver")
fun Int.getDp2px(): Int = dp2px

@JvmName("dp2pxOfReceiver")
fun Float.getDp2px(): Int = dp2px

@JvmName("screenSizeOf")
fun getScreenSize(context: Context): Pair<Int, Int> = context.screenSize

@JvmName("screenSizeOfReceiver")
fun Context.getScreenSize(): Pair<Int, Int> = screenSize

@JvmName("statusBarHeightOfReceiver")
fun Context.getStatusBarHeight(): Int = statusBarHeight
