/*
 * Open style that the factory uses for code 0. It shows a left icon and right text at 14 sp on a
 * 62 by 28 button with a 16 icon. Its colors come from the default-button getters of ColorUtils,
 * and each has its own disabled variant.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style.common

import android.view.View

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.ButtonStateModel
import com.sina.weibo.wcfc.utils.ColorUtils
import com.sina.weibo.wcfc.utils.getDp2px

open class DefaultStyle : LeftPicRightTextStyle() {
    companion object{
        private const val TEXT_SIZE = 14
        private const val BTN_WIDTH = 62
        private const val BTN_HEIGHT = 28
        private const val ICON_SIZE = 16
        private const val STROKE_WIDTH = 3
        private const val ICON_MARGIN = 1

    }
    override val textSize: Int
        get() = TEXT_SIZE

    override fun getTextColor(view: View?, stateModel: ButtonStateModel?): Int {
        return getColor(view, ColorUtils.getBtnDefaultTextColor())
    }

    override fun getTextColorDisable(view: View?): Int {
        return getColor(view, ColorUtils.getBtnDefaultDisableTextColor())
    }

    override fun getBgColorNormal(view: View?): Int {
        return getColor(view, ColorUtils.getBtnDefaultBgNormalColor())
    }

    override fun getBgColorHighLight(view: View?): Int {
        return getColor(view, ColorUtils.getBtnDefaultBgHighlightColor())
    }

    override fun getBgColorDisable(view: View?): Int {
        return getColor(view, ColorUtils.getBtnDefaultBgDisableColor())
    }

    override val buttonWidth: Int
        get() = getDp2px(BTN_WIDTH)
    override val buttonHeight: Int
        get() = getDp2px(BTN_HEIGHT)
    override val iconSize: Int
        get() = getDp2px(ICON_SIZE)
    /**
     * Returned as is, unlike the sizes above, which go through getDp2px.
     */
    override val iconRightMargin: Int
        get() = ICON_MARGIN

    /**
     * The width of 3 is returned without getDp2px and is always applied. The stroke color of 0 is
     * used only when the JSON has no borderColor.
     */
    override fun getStrokeWidth(view: View?): Int {
        return STROKE_WIDTH
    }

    override fun getStrokeColor(view: View?): Int {
        return 0
    }
}
