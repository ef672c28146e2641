/*
 * Builds a card model from JSON: the parent parses the shared card fields first, then this class
 * reads the title, content, background image and an optional follow button.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson

import org.json.JSONObject

class Card1053 : PageCardInfo {

    var title: String? = null

    var content: String? = null

    var bgImg: String? = null

    var button: CommonButtonJson? = null

    constructor()

    constructor(jsonStr: String) : super(jsonStr)

    constructor(jsonObj: JSONObject) : super(jsonObj)

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        content = jsonObj.optString("content")
        bgImg = jsonObj.optString("bg_image")
        title = jsonObj.optString("title")
        // The button stays null unless follow_button exists and is an object; missing text fields
        // become empty strings, not null.
        if (jsonObj.has("follow_button") && jsonObj.optJSONObject("follow_button") != null){
            button = CommonButtonJson(jsonObj.optJSONObject("follow_button"))
        }
        return this
    }
}
