/*
 * Base for a settings page's data: init prepares it, and createList supplies the models shown
 * (empty by default).
 */
package com.sina.wbsupergroup.settings.base.models

import com.sina.wbsupergroup.settings.models.BaseSettingModel
import com.sina.weibo.wcff.WeiboContext

open class BaseSettingContractStruct {
    open fun init(context: WeiboContext) {

    }

    open fun createList(context: WeiboContext): List<BaseSettingModel> {
        return mutableListOf()
    }
}
