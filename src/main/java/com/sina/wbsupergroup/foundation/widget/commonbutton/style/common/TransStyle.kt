/*
 * Turns a DefaultStyle button into one with no visible fill or border. Every background and stroke
 * colour is Color.TRANSPARENT and the stroke width is 0, so only text and icon show. Text colours
 * are fixed hex values picked from the state model rather than taken from ColorUtils.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style.common

import android.graphics.Color
import android.view.View
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.ButtonStateModel

/**
 * 透明按钮
 */
class TransStyle :DefaultStyle(){

    override fun getTextColor(view: View?, stateModel: ButtonStateModel?): Int {
        // DISABLE gets grey text; every other state, and a null model, gets orange.
        if(stateModel?.getState() == ButtonStateModel.DISABLE){
            return Color.parseColor("#636363")
        }
        return Color.parseColor("#FC7B00")
    }

    override fun getBgColorNormal(view: View?): Int {
        return Color.TRANSPARENT
    }

    override fun getBgColorHighLight(view: View?): Int {
        return Color.TRANSPARENT
    }

    override fun getBgColorDisable(view: View?): Int {
        return Color.TRANSPARENT
    }

    override fun getStrokeColor(view: View?): Int {
        return Color.TRANSPARENT
    }

    override fun getStrokeWidth(view: View?): Int {
        return STROKE_WIDTH
    }

    override fun getTextColorDisable(view: View?): Int {
        return Color.BLACK
    }

    /**
     * textSize 12 and iconRightMargin 5 are plain numbers and are not passed through dp2px.
     */
    override val textSize: Int get() {
        return TEXT_SIZE
    }

    override val iconRightMargin: Int get() {
        return ICON_MARGIN
    }

    companion object{
        private const val STROKE_WIDTH = 0
        private const val TEXT_SIZE = 12
        private const val ICON_MARGIN = 5
    }
}
