/*
 * Maps a setting row's view type to a new view: 1 gives an InfoView, 2 an ImageSettingView and 3 a
 * CenterTextView. Any other value falls back to a DividerView.
 */
package com.sina.wbsupergroup.settings.manager

import android.content.Context
import android.view.View

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.sina.wbsupergroup.settings.view.CenterTextView
import com.sina.wbsupergroup.settings.view.DividerView
import com.sina.wbsupergroup.settings.view.ImageSettingView
import com.sina.wbsupergroup.settings.view.InfoView

object SettingViewFactory {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    fun createViewByType(context: Context, type: Int): View {
        // When the patch proxy reports support, its result is returned in place of this mapping.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(context, type), this, changeQuickRedirect, false, 12550, arrayOf(Context::class.java, Int::class.java), View::class.java)
        if (result.isSupported) {
            return result.result as View
        }
        when (type) {
            1 -> return InfoView(context)
            2 -> return ImageSettingView(context)
            3 -> return CenterTextView(context)
        }
        // Because of this fallback, an unknown type such as 0 or 7 still renders, as a divider,
        // rather than failing.
        return DividerView(context)
    }
}
