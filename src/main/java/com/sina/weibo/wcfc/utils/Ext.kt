/*
 * Small Kotlin extensions for Android views, resources, toasts, JSON and URIs, each a thin wrapper
 * over a platform or AndroidX call. They share no state, and only the toast helpers care which
 * thread calls them. Some helpers also appear in the call forms at the end, where @JvmName keeps
 * the compiled static names apart.
 */
package com.sina.weibo.wcfc.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds a tag of at most 23 characters. Anonymous classes have no simple name, so this uses the
 * full name and keeps its tail: a 30-character name keeps its last 23 characters, including the $1
 * suffix.
 */
val Any.TAG: String
    get() {
        return if (!javaClass.isAnonymousClass) {
            val name = javaClass.simpleName
            if (name.length <= 23) name else name.substring(0, 23)
        } else {
            val name = javaClass.name
            if (name.length <= 23) name else name.substring(name.length - 23, name.length)
        }
    }


/**
 * Uses longVersionCode on Android P and later and widens the older int versionCode elsewhere;
 * throws if the package lookup fails.
 */
val Context.versionCode: Long
    get() = run {
        val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else packageInfo.versionCode.toLong()
    }


/**
 * Each padding setter passes the current values of the other three sides, so only one side
 * changes.
 */
fun View.setPaddingBottom(paddingBottom: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
}

fun View.setPaddingLeft(paddingLeft: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
}
fun View.setPaddingRight(paddingRight: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
}

fun View.setPaddingTop(paddingTop: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
}

/**
 * Does nothing unless the view and at least two margins are given; margins[0] is left and
 * margins[1] right. Params that are not MarginLayoutParams are replaced by new WRAP_CONTENT ones.
 */
fun setMarginLR(view: View?, margins: IntArray?) {
    if (view == null) return
    if (margins == null) return
    if (margins.size < 2) return
    var lp = view.layoutParams
    if (lp == null || lp !is ViewGroup.MarginLayoutParams) {
        lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    val params = lp as ViewGroup.MarginLayoutParams
    // Returning here when nothing changed avoids reassigning layoutParams, which would request a
    // new layout.
    if (params.leftMargin == margins[0] && params.rightMargin == margins[1]) return
    params.leftMargin = margins[0]
    params.rightMargin = margins[1]
    view.layoutParams = lp
}
fun View.setVisibleOrGone(bVisible: Boolean){
    visibility = if (bVisible) View.VISIBLE else View.GONE
}

val View.isGone: Boolean
    get() = visibility == View.GONE
val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

/**
 * For elements that are not JSON objects, optJSONObject returns null and they are skipped, so the
 * list may be shorter than the array.
 */
inline fun <T> JSONArray.map(transform: (JSONObject) -> T): List<T> = mutableListOf<T>().apply {
    if (this@map.length() > 0) {
        for (i in 0 until this@map.length()) {
            if (this@map.optJSONObject(i) != null) add(transform(this@map.optJSONObject(i)))
        }
    }
}

/**
 * No1. 展示toast的快捷方式
 * @param text toast 需要展示的文案
 */

fun Context.showLongToast(text: CharSequence) {
    // Off the main thread, the toast is posted to the main looper instead of being shown directly.
    if (Looper.getMainLooper() == Looper.myLooper()) {
           ToastUtilsNew.makeToast(this,text,Toast.LENGTH_LONG).show()
    } else {
        Handler(Looper.getMainLooper()).post {
            ToastUtilsNew.makeToast(this,text,Toast.LENGTH_LONG).show()
        }
    }
}
fun Context.showShortToast(text: CharSequence) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
           ToastUtilsNew.makeToast(this,text,Toast.LENGTH_SHORT).show()
    } else {
        Handler(Looper.getMainLooper()).post {
            ToastUtilsNew.makeToast(this,text,Toast.LENGTH_SHORT).show()
        }
    }
}

//region 资源相关
/**
 * No1. 获取string资源
 */
fun @receiver:StringRes Int.toResString(context: Context): String {
    return context.resources.getString(this)
}

/**
 * No2. 获取color的资源
 */
fun @receiver:ColorRes Int.toColor(context: Context): Int {
    return ContextCompat.getColor(context, this)
}

/**
 * No3. 获取颜色ColorStateList资源
 */
fun @receiver:ColorRes Int.toColorStateList(context: Context): ColorStateList? {
    return ContextCompat.getColorStateList(context, this)
}

/**
 * No4. 获取drawable的资源
 */
fun @receiver:DrawableRes Int.toDrawable(context: Context): Drawable? {
    return ContextCompat.getDrawable(context, this)
}

/**
 * No5. 获取dimen的资源
 */
fun @receiver:DimenRes Int.toDimenSize(context: Context): Int {
    // Converts to whole pixels by rounding, and a nonzero size never becomes zero.
    return context.resources.getDimensionPixelSize(this)
}
//endregion

/**
 * 将uri中的参数放入新的Bundle中
 */

fun Uri.toBundle():Bundle{
    // Every value is stored as a String; for a name repeated in the query, only the first value is
    // kept.
    val paramsBundle = Bundle()
    queryParameterNames.forEach {
        paramsBundle.putString(it,getQueryParameter(it))
    }
    return paramsBundle
}

// Call forms that callers use beside the ones above.
@JvmName("tagOf")
fun Any.getTAG(): String = TAG

/**
 * Distinct JVM names are needed because this function, View.isVisible() and the isVisible property
 * getter would all compile to a static isVisible(View).
 */
@JvmName("isVisibleOf")
fun isVisible(view: View): Boolean = view.isVisible

@JvmName("isVisibleOfReceiver")
fun View.isVisible(): Boolean = isVisible

@JvmName("setVisibleOrGoneOf")
fun setVisibleOrGone(view: View, bVisible: Boolean) = view.setVisibleOrGone(bVisible)

@JvmName("toColorOf")
fun toColor(@ColorRes colorRes: Int, context: Context): Int = colorRes.toColor(context)

@JvmName("setMarginLROfReceiver")
fun View.setMarginLR(margins: IntArray?) = setMarginLR(this, margins)
