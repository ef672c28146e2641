/*
 * Left-icon, right-text style with 12 sp text, a 74 by 30 button, a 16 icon and no gap between
 * icon and text. It draws a 0.5 border in the border stroke color. The other colors come from the
 * white-button getters of ColorUtils.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style.common

import android.view.View

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.ButtonStateModel
import com.sina.weibo.wcfc.utils.ColorUtils
import com.sina.weibo.wcfc.utils.getDp2px

class AntiDefaultStyle : LeftPicRightTextStyle() {
    companion object{
        private const val TEXT_SIZE = 12
        private const val BTN_WIDTH = 74
        private const val BTN_HEIGHT = 30
        private const val ICON_SIZE = 16
        private const val STROKE_WIDTH = 0.5f
        private const val ICON_MARGIN = 0

    }
    override val textSize: Int
        get() = TEXT_SIZE

    /**
     * Text color and background are the same for enabled and disabled buttons. The only change
     * LeftPicRightTextStyle makes for a disabled button here is a highlight color of 0.
     */
    override fun getTextColor(view: View?, stateModel: ButtonStateModel?): Int {
        return getColor(view, ColorUtils.getWhiteBtnTextColor())
    }

    override fun getTextColorDisable(view: View?): Int {
        return getColor(view, ColorUtils.getWhiteBtnTextColor())
    }

    override fun getBgColorNormal(view: View?): Int {
        return getColor(view, ColorUtils.getWhiteBtnBgNormalColor())
    }

    override fun getBgColorHighLight(view: View?): Int {
        return getColor(view, ColorUtils.getWhiteBtnBgHighlightColor())
    }

    override fun getBgColorDisable(view: View?): Int {
        return getColor(view, ColorUtils.getWhiteBtnBgNormalColor())
    }

    override val buttonWidth: Int
        get() = getDp2px(BTN_WIDTH)
    override val buttonHeight: Int
        get() = getDp2px(BTN_HEIGHT)
    override val iconSize: Int
        get() = getDp2px(ICON_SIZE)
    override val iconRightMargin: Int
        get() = ICON_MARGIN

    /**
     * The 0.5 value goes through the float overload of getDp2px. DefaultStyle, by contrast,
     * returns its stroke width as is.
     */
    override fun getStrokeWidth(view: View?): Int {
        return getDp2px(STROKE_WIDTH)
    }

    override fun getStrokeColor(view: View?): Int {
        return getColor(view, ColorUtils.getBorderBtnStrokeColor())
    }
}
