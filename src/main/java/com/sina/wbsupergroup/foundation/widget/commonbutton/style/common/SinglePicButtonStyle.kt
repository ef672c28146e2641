/*
 * Shows a CommonButtonView as a single picture with the title hidden. Subclasses give the picture
 * size, whether a background is drawn, and its colors. setStyle hides the view when state is
 * missing. Otherwise it resets the view, optionally sets background colors, then sizes and loads
 * the icon.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style.common

import android.graphics.Color
import android.view.View

import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButtonView
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.ButtonStateModel
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.CommonButtonStyle
import com.sina.weibo.wcfc.utils.setVisibleOrGone

abstract class SinglePicButtonStyle : CommonButtonStyle() {
    abstract val showBG: Boolean

    abstract val picWidth: Int
    abstract val picHeight: Int

    abstract fun getBgColorNormal(view: View?): Int
    abstract fun getBgColorHighLight(view: View?): Int
    abstract fun getBgColorDisable(view: View?): Int
    override fun setStyle(view: CommonButtonView?, json: CommonButtonJson?) {
        if (view == null) {
            return
        }

        if (json == null || json.state == null) {
            view.setVisibleOrGone(false)
            return
        }
        view.reset()

        // Uses the same color rules as LeftPicRightTextStyle: a non-empty bgColor is parsed and
        // used for both normal and highlight, otherwise the style's colors are chosen by disabled
        // state. With showBG false, no background color is set after reset.
        if (showBG) {
            val stateModel = json.state!!
            // 状态 2 为禁用
            val isButtonDisable = stateModel.state == ButtonStateModel.DISABLE

            val bgColorStr = stateModel.bgColor
            var bgNormalColor = 0
            if (bgColorStr == null || bgColorStr.isEmpty()) {
                bgNormalColor = if (isButtonDisable) getBgColorDisable(view) else getBgColorNormal(
                    view)
            } else {
                bgNormalColor = Color.parseColor(bgColorStr)
            }
            var bgHighLightColor = 0
            if (bgColorStr == null || bgColorStr.isEmpty()) {
                bgHighLightColor = if (isButtonDisable)
                    0
                else
                    getBgColorHighLight(view)
            } else {
                bgHighLightColor = Color.parseColor(bgColorStr)
            }


            view.bgNormalColor = bgNormalColor
            view.highLightBgColor = bgHighLightColor
        }

        view.cornerHeightRate = 0.5f


        view.title.setVisibleOrGone(false)
        val iconView = view.icon
        iconView.setVisibleOrGone(true)
        view.setIconSize(picWidth, picHeight)

        // An empty iconUrl makes showButtonIcon hide the icon again, leaving neither title nor
        // icon shown.
        val stateModel = json.state!!
        showButtonIcon(iconView, stateModel.iconUrl)
    }
}
