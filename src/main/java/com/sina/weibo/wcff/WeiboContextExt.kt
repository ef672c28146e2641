/*
 * Resolves a WeiboContext for any Context. It tries the context itself, then the base of a
 * ContextWrapper (one level only), and finally a CompatWBContext with no activity, so the property
 * never returns null.
 */
package com.sina.weibo.wcff

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * 从Context获取weiboContext对象的扩展属性
 */
val Context.toWeiboContext: WeiboContext
    get() {
        var weiboContext = parse(this)
        if (weiboContext == null && this is ContextWrapper) {
            weiboContext = parse(this.baseContext)
        }
        return weiboContext ?: CompatWBContext()
    }

/**
 * An Activity that already implements WeiboContext matches the first branch and is returned as is,
 * not wrapped.
 */
private fun parse(context: Context?): WeiboContext? {
    return context?.run {
        when (this) {
            is WeiboContext -> this
            is Activity -> CompatWBContext(this)
            else -> null
        }
    }
}
