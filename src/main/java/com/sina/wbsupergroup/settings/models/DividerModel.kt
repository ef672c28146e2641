/*
 * Describes a divider row whose type is TYPE_DIVIDER and whose action is ACTION_NONE, so it takes
 * no click; its style holds a height and a color name.
 */
package com.sina.wbsupergroup.settings.models

import com.sina.weibo.wcfc.utils.getDp2px

class DividerModel : BaseSettingModel(){

    init {
        type = TYPE_DIVIDER
        action = ACTION_NONE
    }

    class DividerStyle {
        var height: Int = DEFAULT_HEIGHT
        var color: String = DEFAULT_COLOR

        companion object {
            const val DEFAULT_COLOR = "default_color"
            val DEFAULT_HEIGHT: Int = 0.5f.getDp2px()
        }
    }

    val style = DividerStyle()

}
