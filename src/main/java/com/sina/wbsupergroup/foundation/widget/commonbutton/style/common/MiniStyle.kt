/*
 * Icon-only style with a 15 by 15 picture drawn over a background in the default-button colors.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style.common

import android.view.View

import com.sina.weibo.wcfc.utils.ColorUtils
import com.sina.weibo.wcfc.utils.getDp2px

class MiniStyle : SinglePicButtonStyle() {
    companion object {
        private const val PIC_WIDTH = 15
        private const val PIC_HEIGHT = 15

    }
    override val showBG: Boolean
        get() = true
    override val picWidth: Int
        get() = getDp2px(PIC_WIDTH)
    override val picHeight: Int
        get() = getDp2px(PIC_HEIGHT)

    override fun getBgColorNormal(view: View?): Int {
       return getColor(view, ColorUtils.getBtnDefaultBgNormalColor())
    }

    override fun getBgColorHighLight(view: View?): Int {
        return getColor(view, ColorUtils.getBtnDefaultBgHighlightColor())
    }

    /**
     * getColor returns 0 here whether or not the view exists, so a disabled button without a
     * bgColor gets a background color of 0.
     */
    override fun getBgColorDisable(view: View?): Int {
        return getColor(view, 0)
    }

}
