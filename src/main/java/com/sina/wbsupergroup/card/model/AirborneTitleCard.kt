package com.sina.wbsupergroup.card.model

import org.json.JSONObject

/**
 * The title line of an airborne card: an HTML text aligned left, center or right.
 */
class AirborneTitleCard : PageCardInfo {

    var text: String? = null

    var alignment: String? = null

    constructor()

    constructor(jsonStr: String) : super(jsonStr)

    constructor(jsonObj: JSONObject) : super(jsonObj)

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        text = jsonObj.optString("text")
        alignment = jsonObj.optString("alignment")
        return this
    }
}
