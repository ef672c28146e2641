/*
 * Icon-only style that draws a 30 by 30 picture with no background. Because showBG is false,
 * SinglePicButtonStyle never calls the background getters, all of which return 0.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style.common

import android.view.View

import com.sina.weibo.wcfc.utils.getDp2px

class IconStyle : SinglePicButtonStyle() {
    companion object {
        private const val PIC_WIDTH = 30
        private const val PIC_HEIGHT = 30

    }
    override val showBG: Boolean
        get() = false
    override val picWidth: Int
        get() = getDp2px(PIC_WIDTH)
    override val picHeight: Int
        get() = getDp2px(PIC_HEIGHT)

    override fun getBgColorNormal(view: View?): Int {
        return 0
    }

    override fun getBgColorHighLight(view: View?): Int {
        return 0
    }

    override fun getBgColorDisable(view: View?): Int {
        return 0
    }


}
