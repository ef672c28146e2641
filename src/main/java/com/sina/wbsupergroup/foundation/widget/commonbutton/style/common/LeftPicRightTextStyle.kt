/*
 * Lays out a CommonButtonView as an optional icon followed by a title. Colors, sizes and stroke
 * come from the subclass, and the JSON state can override the background, border and title colors.
 * setStyle hides the view when state is missing. Otherwise it resets the view, then sets
 * background, size, stroke, icon and title in that order. Title placement depends on the icon
 * visibility set just before it.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style.common

import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout

import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButtonView
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.ButtonStateModel
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.CommonButtonStyle
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.isVisible
import com.sina.weibo.wcfc.utils.setVisibleOrGone

abstract class LeftPicRightTextStyle : CommonButtonStyle() {
    /**
     * Applied to the title as sp, but passed through getDp2px when a long title is measured.
     */
    abstract val textSize: Int
    abstract fun getTextColor(view: View?, stateModel: ButtonStateModel?): Int
    abstract fun getTextColorDisable(view: View?): Int

    abstract fun getBgColorNormal(view: View?): Int
    abstract fun getBgColorHighLight(view: View?): Int
    abstract fun getBgColorDisable(view: View?): Int

    abstract val buttonWidth: Int
    abstract val buttonHeight: Int
    abstract val iconSize: Int

    /**
     * 图标和文字之间的距离
     */
    abstract val iconRightMargin: Int

    abstract fun getStrokeWidth(view: View?): Int
    abstract fun getStrokeColor(view: View?): Int
    override fun setStyle(view: CommonButtonView?, json: CommonButtonJson?) {
        if (view == null) {
            return
        }

        if (json == null || json.state == null) {
            view.setVisibleOrGone(false)
            return
        }

        view.reset()
        view.setVisibleOrGone(true)

        val stateModel = json.state!!
        // 状态 2 为禁用
        val isButtonDisable = stateModel.state == ButtonStateModel.DISABLE
        // A missing or empty bgColor falls back to the style's colors, chosen by disabled state. A
        // given bgColor is parsed and used for both normal and highlight, so bgColor "#FF0000"
        // gives red whether the button is pressed or disabled. Color.parseColor throws on a string
        // it cannot parse.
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

        view.cornerHeightRate = 0.5f


        // A caller-set size is kept. Otherwise a title of up to three characters keeps the fixed
        // width, and a longer one takes the measured text width plus 2 * getDp2px(10f). For
        // example, a title measuring 90 px with getDp2px(10f) at 30 gives 150.
        var buttonWidth = buttonWidth
        if (!view.isSizeOverride) {
            val title = stateModel.title
            if (!title.isNullOrEmpty() && title.length > 3) {
                val textPaint = Paint()
                textPaint.textSize = getDp2px(textSize).toFloat()
                // 按钮文本较长时，调整宽度
                buttonWidth = textPaint.measureText(title).toInt() + 2 * getDp2px(10f)
            }
            view.setLayoutSize(buttonWidth, buttonHeight, false)
        }
        view.strokeWidth = getStrokeWidth(view)

        val strokeColorStr = stateModel.borderColor
        val strokeColor = if (strokeColorStr.isNullOrEmpty())
                 getStrokeColor(view)
        else Color.parseColor(strokeColorStr)

        view.bgStrokeColor = strokeColor

        val iconView = view.icon
        val iconUrl = stateModel.iconUrl
        // 设置图标
        if (!iconUrl.isNullOrEmpty()) {
            iconView.setVisibleOrGone(true)
            val layoutParams = RelativeLayout.LayoutParams(iconSize,
                iconSize)
            layoutParams.rightMargin = iconRightMargin
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            iconView.layoutParams = layoutParams
            // 按钮尺寸进行适应
            if (!view.isSizeOverride) view.setLayoutSize(buttonWidth + iconRightMargin + iconSize, buttonHeight,
                false)
            showButtonIcon(iconView, stateModel.iconUrl)
        } else {
            iconView.setVisibleOrGone(false)
        }

        // A titleColor in the JSON wins. Otherwise the style picks its enabled or disabled text
        // color.
        var titleColor = 0
        if (stateModel.titleColor.isNullOrEmpty()) {
            titleColor = if (isButtonDisable)
                getTextColorDisable(view)
            else
                getTextColor(view, stateModel)
        } else {
            titleColor = Color.parseColor(stateModel.titleColor)
        }
        view.title.apply{
            setVisibleOrGone(true)
            setTextColor(titleColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, this@LeftPicRightTextStyle.textSize.toFloat())

            layoutParams =  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                // The title sits right of the icon only when the icon was made visible above, so
                // the icon step must run first.
                if(iconView.isVisible()){
                    addRule(RelativeLayout.RIGHT_OF, iconView.id)
                }
            }

            text = stateModel.title
        }
    }

}
