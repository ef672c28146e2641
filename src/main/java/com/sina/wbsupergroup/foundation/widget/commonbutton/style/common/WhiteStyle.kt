/*
 * Gives the LeftPicRightTextStyle base a white button scheme. Colours are ColorUtils white-button
 * values run through getColor with the view, and sizes come from the companion constants.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style.common

import android.view.View
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.ButtonStateModel
import com.sina.weibo.wcfc.utils.ColorUtils
import com.sina.weibo.wcfc.utils.dp2px

class WhiteStyle : LeftPicRightTextStyle() {

    override fun getBgColorNormal(view: View?): Int {
        return getColor(view, ColorUtils.getWhiteBtnBgNormalColor())
    }

    override fun getBgColorHighLight(view: View?): Int {
        return getColor(view, ColorUtils.getWhiteBtnBgHighlightColor())
    }

    /**
     * The disabled background reuses the normal colour, and getTextColorDisable reuses the normal
     * text colour. So none of these values sets the disabled state apart.
     */
    override fun getBgColorDisable(view: View?): Int {
        return getColor(view, ColorUtils.getWhiteBtnBgNormalColor())
    }

    override fun getStrokeColor(view: View?): Int {
        return 0
    }

    override fun getStrokeWidth(view: View?): Int {
        return STROKE_WIDTH
    }

    /**
     * Width 57, height 25 and icon size 10 are converted by dp2px. textSize 12 and iconRightMargin
     * 1 are returned as plain numbers.
     */
    override val buttonWidth: Int get() {
        return BTN_WIDTH.dp2px
    }

    override val buttonHeight: Int get() {
        return BTN_HEIGHT.dp2px
    }

    /**
     * stateModel is not consulted, so every state, and a null model, get the same text colour.
     */
    override fun getTextColor(view: View?, stateModel: ButtonStateModel?): Int {
        return getColor(view, ColorUtils.getWhiteBtnTextColor())
    }

    override fun getTextColorDisable(view: View?): Int {
        return getColor(view, ColorUtils.getWhiteBtnTextColor())
    }

    override val textSize: Int get() {
        return TEXT_SIZE
    }

    override val iconRightMargin: Int get() {
        return ICON_MARGIN
    }

    override val iconSize: Int get() {
        return ICON_SIZE.dp2px
    }

    companion object {
        private const val BTN_WIDTH = 57
        private const val BTN_HEIGHT = 25
        private const val STROKE_WIDTH = 0
        private const val TEXT_SIZE = 12
        private const val ICON_MARGIN = 1
        private const val ICON_SIZE = 10

    }
}
