/*
 * Describes a settings row of type TYPE_CENTER_TEXT that shows one centered line, as plain content
 * or rich contentCS, with its size, height and colors kept in a replaceable style object.
 */
package com.sina.wbsupergroup.settings.models

import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.getParseColor

class CenterTextModel :BaseSettingModel(){
    init {
        type = TYPE_CENTER_TEXT
    }

    var content : String? = null//居中文本
    var contentCS : CharSequence? = null//居中文本(富文本)

    var style : CenterTextStyle = CenterTextStyle()

    class CenterTextStyle{
        var textSize : Int = 16.getDp2px()//文本大小
        var textHeight : Int = 50.getDp2px()//文本高度
        var bgColor : Int = Int.MIN_VALUE //背景颜色
        var textColor : Int = "#D94B4B".getParseColor()
    }

}
