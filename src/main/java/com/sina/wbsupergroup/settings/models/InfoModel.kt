/*
 * Info row of type TYPE_INFO holding hint and content; showArrow starts true.
 */
package com.sina.wbsupergroup.settings.models

/**
 * 标准设置模块的数据模型 左侧标题，右侧设置内容
 */
class InfoModel: BaseSettingModel() {
    var showArrow : Boolean = true //显示箭头
    var content : String? = null //内容
    var hint : String? = null  //标题

    init {
        type = TYPE_INFO
    }
}
