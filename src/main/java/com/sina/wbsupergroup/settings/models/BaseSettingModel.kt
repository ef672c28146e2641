/*
 * Holds the fields shared by every settings row: type selects its layout from the TYPE constants,
 * and action selects which click target below it uses.
 */
package com.sina.wbsupergroup.settings.models

import android.os.Bundle

open class BaseSettingModel {
    var type: Int = 0

    /**
     * Starts at 0, which equals ACTION_NONE, so a row has no click action until this is set.
     */
    var action: Int = 0
    //没有关联的action，就是说这个元素不需要响应点击事件
    companion object {
        const val ACTION_NONE = 0
        //启动scheme
        const val ACTION_SCHEME = 1
        //发送普通Event
        const val ACTION_EVENT = 2
        //发送双指点击Event
        const val ACTION_TWO_POINT_EVENT = 3

        const val TYPE_DIVIDER = 0
        const val TYPE_INFO = 1
        const val TYPE_IMAGE = 2
        const val TYPE_CENTER_TEXT = 3
    }


    //点击的事件
    var actionEvent : String? = null
    //双指点击的事件
    var twoPointActionEvent : String? = null
    //点击的scheme
    var scheme : String? = null
    //点击的scheme的参数
    var schemeParam : Bundle = Bundle()

}
