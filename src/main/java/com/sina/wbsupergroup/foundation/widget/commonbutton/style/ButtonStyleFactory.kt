/*
 * Maps a button's style code to a CommonButtonStyle and keeps one instance per code in a
 * process-wide SparseArray. Every button with the same code therefore shares one style object.
 * getButtonStyle reads state.style from the JSON and returns the cached instance if there is one.
 * Otherwise it builds the style for that code and caches it.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style

import android.util.SparseArray

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.common.AntiDefaultStyle
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.common.DefaultStyle
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.common.IconStyle
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.common.MiniStyle
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.common.NoneStyle
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.common.SquatCommentStyle
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.common.TransStyle
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.common.VerticalButtonStyle
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.common.WhiteStyle

object ButtonStyleFactory {
    /**
     * Keyed by style code. Only codes 0 to 8 ever get an entry.
     */
    private val mCommonButtonStyles = SparseArray<CommonButtonStyle>()

    @JvmStatic
    fun getButtonStyle(buttonJson: CommonButtonJson?): CommonButtonStyle? {
        var result: CommonButtonStyle? = null
        // A null JSON or a null state gives null without touching the cache.
        if (buttonJson?.state == null) {
            return result
        }
        var style = buttonJson.state!!.style
        val beforeStyle = mCommonButtonStyles.get(style)
        if (beforeStyle != null) {
            return beforeStyle
        }
        when (style) {
            1 -> result = WhiteStyle()
            2 -> result = VerticalButtonStyle()
            3 -> result = IconStyle()
            4 -> result = MiniStyle()
            5 -> result = NoneStyle()
            6 -> result = AntiDefaultStyle()
            7 -> result = TransStyle()
            8 -> result = SquatCommentStyle()
            0 -> result = DefaultStyle()
            else -> {
            }
        }
        // Unknown codes give null and are not stored, so they run through the when again on every
        // call. For example, code 4 builds a MiniStyle once, and later calls return that same
        // object from the cache.
        if (result != null) {
            mCommonButtonStyles.put(style, result)
        }
        return result
    }
}
