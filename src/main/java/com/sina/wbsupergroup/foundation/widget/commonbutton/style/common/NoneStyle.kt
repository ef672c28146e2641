/*
 * Applies no look at all. The button is shown when the JSON has a state and hidden otherwise,
 * without calling reset or touching title, icon or colors.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style.common

import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButtonView
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.CommonButtonStyle
import com.sina.weibo.wcfc.utils.setVisibleOrGone

class NoneStyle : CommonButtonStyle() {
    override fun setStyle(view: CommonButtonView?, json: CommonButtonJson?) {
        if (view == null) {
            return
        }

        view.setVisibleOrGone(json != null && json.state != null )
    }

}
