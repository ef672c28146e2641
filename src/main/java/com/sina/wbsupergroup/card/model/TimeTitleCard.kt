/*
 * Card holding a title and two top-corner texts, read from JSON after the base card fields.
 */
package com.sina.wbsupergroup.card.model

import org.json.JSONObject

class TimeTitleCard : PageCardInfo {

    /**
     * The three lateinit texts are set only by initFromJsonObject, so reading them on a card built
     * with the no-argument constructor and never parsed throws; missing keys give empty strings.
     */
    lateinit var titleText: String

    lateinit var topLeftText: String

    lateinit var topRightText: String

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        titleText = jsonObj.optString("title_text")
        topLeftText = jsonObj.optString("top_left_text")
        topRightText = jsonObj.optString("top_right_text")
        return this
    }

    constructor()
    constructor(jsonStr: String) : super(jsonStr)
    constructor(jsonObj: JSONObject) : super(jsonObj)

    companion object {
        const val serialVersionUID = 318226613721536859L;
    }

}
