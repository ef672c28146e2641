package com.sina.wbsupergroup.card.model

import org.json.JSONObject

/**
 * An avatar and a title in a rounded box with its own text, fill and border colours.
 */
class Card1051 : PageCardInfo {

    var avatarUrl: String? = null

    var title: String? = null

    var textColor: String? = null

    var bgColor: String? = null

    var borderColor: String? = null

    constructor()

    constructor(jsonStr: String) : super(jsonStr)

    constructor(jsonObj: JSONObject) : super(jsonObj)

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        avatarUrl = jsonObj.optString("avatar_url")
        title = jsonObj.optString("title")
        // An absent colour stays null, so the view falls back to its defaults.
        textColor = jsonObj.optString("text_color").ifEmpty { null }
        bgColor = jsonObj.optString("bg_color").ifEmpty { null }
        borderColor = jsonObj.optString("border_color").ifEmpty { null }
        return this
    }
}
