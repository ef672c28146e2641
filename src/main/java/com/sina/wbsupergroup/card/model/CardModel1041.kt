/*
 * Parses a card with an arrow flag and a list of avatars. Each avatar is built by
 * CardModel1041Avatar from an element of "avatar_list".
 */
package com.sina.wbsupergroup.card.model

import org.json.JSONObject

class CardModel1041 : PageCardInfo {
    /**
     * Reads as false until it is parsed.
     */
    var showArrow: Boolean? = null
        get() = field ?: false
    /**
     * Like showArrow, it never reads as null. An unset field returns a new empty list each time.
     */
    var avatarList: MutableList<CardModel1041Avatar>? = null
        get() {
            val tmp = field
            return if (tmp != null) tmp else ArrayList()
        }

    constructor() : super() {}

    constructor(jsonObj: JSONObject) : super(jsonObj)

    constructor(jsonStr: String) : super(jsonStr)

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)

        // Only the value 1 turns the arrow on. A missing key, 0 or 2 gives false.
        showArrow = jsonObj.optInt("show_arrow") == 1
        jsonObj.optJSONArray("avatar_list")?.let {
            val newList = ArrayList<CardModel1041Avatar>().apply {
                (0 until it.length()).forEach { index ->
                    add(CardModel1041Avatar(it.optJSONObject(index)))
                }
            }
            this.avatarList = newList
        }

        return this
    }
}
