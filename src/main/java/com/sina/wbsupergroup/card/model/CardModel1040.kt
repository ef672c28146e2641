/*
 * Parses a card that carries a list of tag strings from "tag_list".
 */
package com.sina.wbsupergroup.card.model

import org.json.JSONObject

class CardModel1040 : PageCardInfo {
    /**
     * The getter never returns null. While the field is unset, it returns a new empty list on each
     * read, so adding to that list does not keep the change.
     */
    var tagList: MutableList<String>? = null
        get() {
            val tmp = field
            return if (tmp != null) tmp else ArrayList()
        }

    constructor() : super() {}

    constructor(jsonObj: JSONObject) : super(jsonObj)

    constructor(jsonStr: String) : super(jsonStr)

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        // A missing array leaves the previous list in place. Non-string elements are turned into
        // strings by optString.
        jsonObj.optJSONArray("tag_list")?.let {
            val newList = ArrayList<String>().apply {
                (0 until it.length()).forEach { index ->
                    this.add(it.optString(index))
                }
            }
            this.tagList = newList
        }
        return this
    }
}
