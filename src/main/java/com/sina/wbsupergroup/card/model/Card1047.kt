package com.sina.wbsupergroup.card.model

import org.json.JSONObject

/**
 * A row of entries, each a picture over a title that opens its scheme; the draft box entry also
 * carries the draft state shown as a badge.
 */
class Card1047 : PageCardInfo {

    var items: MutableList<Card1047Item>? = null

    constructor()

    constructor(jsonStr: String) : super(jsonStr)

    constructor(jsonObj: JSONObject) : super(jsonObj)

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        jsonObj.optJSONArray("items")?.let {
            val list = ArrayList<Card1047Item>()
            for (index in 0 until it.length()) {
                it.optJSONObject(index)?.let { itemJson -> list.add(Card1047Item(itemJson)) }
            }
            items = list
        }
        return this
    }
}
