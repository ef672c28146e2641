/*
 * Parses a JSON payload into menu and pop action lists, a business result and a click-back tip
 * action. Each part is optional: a missing key leaves its field null.
 */
package com.sina.wbsupergroup.sdk.models

import com.sina.wbsupergroup.foundation.action.model.ActionBizModel
import com.sina.wbsupergroup.foundation.action.model.ActionMenuModel
import com.sina.wbsupergroup.foundation.action.model.ActionModel
import com.sina.weibo.wcff.model.JsonDataObject

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONObject

class SquatInfo(jsonObj: JSONObject) : JsonDataObject(jsonObj), Serializable {

    var menus: List<ActionMenuModel>? = null

    var tip: ActionModel? = null

    var pops: List<ActionMenuModel>? = null

    var bizResult: ActionBizModel? = null

    override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        var array = jsonObj.optJSONArray("menus")
        // A missing or empty array leaves menus null rather than an empty list.
        if (array != null && array.length() > 0) {
            val menuList = ArrayList<ActionMenuModel>()

            for (i in 0 until array.length()) {
                val menuObj = array.optJSONObject(i)
                // Entries that are not JSON objects are dropped, so [obj, 5, obj] gives two menus.
                menuObj?.let { menuList.add(ActionMenuModel(menuObj)) }
            }
            // toList copies the entries into a new read-only list.
            this.menus = menuList.toList()
        }

        array = jsonObj.optJSONArray("pops")
        if (array != null && array.length() > 0) {
            val popList = ArrayList<ActionMenuModel>()

            for (i in 0 until array.length()) {
                val popObj = array.optJSONObject(i)
                popObj?.let { popList.add(ActionMenuModel(popObj)) }
            }
            this.pops = popList.toList()
        }

        var bizResultObj = jsonObj.optJSONObject("biz_result")
        if (bizResultObj != null) {
            // The model is built from biz_result and then merged with the same object.
            this.bizResult = ActionBizModel(bizResultObj).apply { merge(bizResultObj) }
        }

        val tipObj = jsonObj.optJSONObject("click_back_act")
        tipObj?.let {
            this.tip = ActionModel(tipObj)
        }
        return this
    }

}
