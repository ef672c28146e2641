package com.sina.wbsupergroup.card.model

import org.json.JSONObject

/**
 * A row of filter buttons over a card list; a filter switches the list to its container or opens
 * its scheme.
 */
class CardFilter : PageCardInfo {

    var filters: MutableList<CardFilterModel>? = null

    /** 0 shows up to four filters in one row; any other style scrolls them. */
    var style: Int = 0

    var filterType: String? = null

    var top: Int = 0

    var buttonHeight: Int = 0

    var buttonTitleColor: String? = null

    var buttonBgColor: String? = null

    constructor()

    constructor(jsonStr: String) : super(jsonStr)

    constructor(jsonObj: JSONObject) : super(jsonObj)

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        style = jsonObj.optInt("style")
        filterType = jsonObj.optString("filter_type")
        top = jsonObj.optInt("top")
        buttonHeight = jsonObj.optInt("button_height")
        buttonTitleColor = jsonObj.optString("button_title_color")
        buttonBgColor = jsonObj.optString("button_bg_color")
        jsonObj.optJSONArray("filters")?.let {
            val list = ArrayList<CardFilterModel>()
            for (index in 0 until it.length()) {
                it.optJSONObject(index)?.let { item -> list.add(CardFilterModel(item)) }
            }
            filters = list
        }
        return this
    }
}
