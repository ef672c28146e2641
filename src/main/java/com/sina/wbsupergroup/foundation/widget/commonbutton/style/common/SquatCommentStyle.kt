/*
 * Gives the LeftPicRightTextStyle base a compact comment-button look. Each override returns one
 * colour or size for the base to read. Colours are ColorUtils button-default values passed through
 * getColor together with the view.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style.common

import android.view.View
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.ButtonStateModel
import com.sina.weibo.wcfc.utils.ColorUtils
import com.sina.weibo.wcfc.utils.dp2px

/**
 * 评论按钮
 */
class SquatCommentStyle : LeftPicRightTextStyle() {

    override fun getBgColorNormal(view: View?): Int {
        return getColor(view, ColorUtils.getBtnDefaultBgNormalColor())
    }

    override fun getBgColorHighLight(view: View?): Int {
        return getColor(view, ColorUtils.getBtnDefaultBgHighlightColor())
    }

    override fun getBgColorDisable(view: View?): Int {
        return getColor(view, ColorUtils.getBtnDefaultBgDisableColor())
    }

    override fun getStrokeColor(view: View?): Int {
        return 0
    }

    override fun getStrokeWidth(view: View?): Int {
        return STROKE_WIDTH
    }

    /**
     * Width, height and icon size go through dp2px, so 32 x 27 and 20 are dp values. textSize 12
     * and iconRightMargin 3 are returned as plain numbers.
     */
    override val buttonWidth: Int get() {
        return BTN_WIDTH.dp2px
    }

    override val buttonHeight: Int get() {
        return BTN_HEIGHT.dp2px
    }

    /**
     * stateModel is not read, so every state, and a null model, get the same default text colour.
     * Only getTextColorDisable supplies a separate value.
     */
    override fun getTextColor(view: View?, stateModel: ButtonStateModel?): Int {

        return getColor(view, ColorUtils.getBtnDefaultTextColor())
    }

    override fun getTextColorDisable(view: View?): Int {
        return getColor(view, ColorUtils.getBtnDefaultDisableTextColor())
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

    companion object{

        private const val BTN_WIDTH = 32
        private const val BTN_HEIGHT = 27
        private const val STROKE_WIDTH = 0
        private const val TEXT_SIZE = 12
        private const val ICON_MARGIN = 3
        private const val ICON_SIZE = 20
    }
}
