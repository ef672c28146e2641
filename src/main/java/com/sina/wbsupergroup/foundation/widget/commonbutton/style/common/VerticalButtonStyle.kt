/*
 * Lays out a CommonButtonView as an icon stacked above small white text on a transparent
 * background, sized to wrap its content. Rather than supplying colours and sizes to a base class,
 * it overrides setStyle and builds the RelativeLayout params for icon and title itself. From
 * json.state it reads only iconUrl and title.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style.common

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButtonView
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.CommonButtonStyle
import com.sina.weibo.wcfc.utils.dp2px
import com.sina.weibo.wcfc.utils.isVisible
import com.sina.weibo.wcfc.utils.setVisibleOrGone

class VerticalButtonStyle : CommonButtonStyle() {

    override fun setStyle(view: CommonButtonView?, json: CommonButtonJson?) {
        if (view == null) {
            return
        }
        // A missing json or state hides the whole button. Otherwise it is made visible again, so a
        // view hidden by an earlier call shows again.
        if (json == null || json.state == null) {
            view.setVisibleOrGone(false)
            return
        }
        view.setVisibleOrGone(true)

        // view背景色
        view.setBgNormalColor(Color.TRANSPARENT)
        //高亮背景色
        view.setHighLightBgColor(Color.TRANSPARENT)

        view.setLayoutSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)

        //icon
        val icon = view.getIcon()!!
        // An empty or null iconUrl hides the icon, and that visibility later decides where the
        // title goes.
        if (!TextUtils.isEmpty(json.state!!.iconUrl)) {
            icon.setVisibleOrGone(true)
            var lp = RelativeLayout.LayoutParams(ICON_WH.dp2px, ICON_WH.dp2px)
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // ICON_MARGIN is used as a raw pixel count, while the icon's 32 width and height go
            // through dp2px.
            lp.bottomMargin = ICON_MARGIN
            icon.layoutParams = lp
            showButtonIcon(icon, json.state!!.iconUrl)
        } else {
            icon.setVisibleOrGone(false)
        }

        //字
        val title = view.getTitle()
        title?.setTextColor(Color.WHITE)
        title?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        var lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // With the icon hidden, lp gets no rules, so the title sits at the RelativeLayout's
        // default top-left position.
        if (icon.isVisible()) {
            lp.addRule(RelativeLayout.BELOW, icon.getId())
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        title?.layoutParams = lp
        title?.setText(json.state!!.title)
    }

    companion object {
        private const val ICON_WH = 32
        private val ICON_MARGIN = 1
    }

}
