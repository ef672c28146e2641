/*
 * Parses a card that lays out a row of picture-and-text items inside a box. initFromJsonObject
 * first reads the box geometry and colour. It then turns each object in "items" into a
 * Card1052Item holding the picture, its size, the text style, spacing, scheme, corner radius and
 * act log.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.sdk.log.ActionLog

import org.json.JSONObject

/**
 * A row of picture-and-text items in a box with its own margins, padding, corners and colour.
 */
class Card1052 : PageCardInfo {

    /**
     * Stays null when the JSON has no "items" array; an array with no objects gives an empty list
     * instead.
     */
    var items: List<Card1052Item>? = null

    var paddingEachItem: Int = 0

    var marginLeft: Int = 0

    var marginTop: Int = 0

    var marginRight: Int = 0

    var marginBottom: Int = 0

    var paddingLeft: Int = 0

    var paddingTop: Int = 0

    var paddingRight: Int = 0

    var paddingBottom: Int = 0

    var radius: Int = 0

    var bgColor: String? = null

    constructor()

    constructor(jsonStr: String) : super(jsonStr)

    constructor(jsonObj: JSONObject) : super(jsonObj)

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        paddingEachItem = jsonObj.optInt("padding_each_item")
        marginLeft = jsonObj.optInt("margin_left")
        marginTop = jsonObj.optInt("margin_top")
        marginRight = jsonObj.optInt("margin_right")
        marginBottom = jsonObj.optInt("margin_bottom")
        paddingLeft = jsonObj.optInt("padding_left")
        paddingTop = jsonObj.optInt("padding_top")
        paddingRight = jsonObj.optInt("padding_right")
        paddingBottom = jsonObj.optInt("padding_bottom")
        radius = jsonObj.optInt("radius")
        // optString gives an empty string, not null, when bg_color is missing, so the view sees an
        // empty colour rather than null.
        bgColor = jsonObj.optString("bg_color")
        jsonObj.optJSONArray("items")?.let {
            val list = ArrayList<Card1052Item>()
            for (index in 0 until it.length()) {
                // Non-object entries are skipped, so the list can be shorter than the JSON array:
                // for [obj, 5, obj] it holds two items.
                val item = it.optJSONObject(index) ?: continue
                list.add(Card1052Item(
                        item.optString("pic"),
                        item.optInt("pic_width"),
                        item.optInt("pic_height"),
                        item.optString("text"),
                        item.optInt("text_size"),
                        item.optString("text_color"),
                        item.optInt("pic_text_spacing"),
                        item.optString("scheme"),
                        item.optInt("radius"),
                        item.optJSONObject("act_log")?.let { log -> ActionLog(log) }))
            }
            items = list
        }
        return this
    }
}
