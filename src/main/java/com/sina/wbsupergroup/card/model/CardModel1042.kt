/*
 * Parses a card of figure columns. initFromJsonObject turns each object in "num_items" into a
 * NumItem holding a title, a description and a second description, kept in array order.
 */
package com.sina.wbsupergroup.card.model

import org.json.JSONObject

import java.io.Serializable

/**
 * Equal columns of figures: each column has a number, a label and a second label.
 */
class CardModel1042 : PageCardInfo {

    var numItems: MutableList<NumItem>? = null

    constructor() : super() {}

    constructor(jsonObj: JSONObject) : super(jsonObj)

    constructor(jsonStr: String) : super(jsonStr)

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        // numItems stays null when "num_items" is absent. Entries that are not objects are
        // skipped, so [obj, null, obj] yields two columns.
        jsonObj.optJSONArray("num_items")?.let {
            val newList = ArrayList<NumItem>().apply {
                (0 until it.length()).forEach { index ->
                    it.optJSONObject(index)?.let { item -> add(NumItem(item)) }
                }
            }
            this.numItems = newList
        }
        return this
    }

    class NumItem(jsonObj: JSONObject) : Serializable {
        var title: String? = jsonObj.optString("title")
        var desc: String? = jsonObj.optString("desc")
        var desc1: String? = jsonObj.optString("desc1")
    }
}
