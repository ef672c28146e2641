/*
 * Collection card model: after the parent parses the shared fields, it reads the texts, object id,
 * follow flags and a button from JSON.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson

import org.json.JSONObject

class CardCollection : PageCardInfo {

    var title: String? = null
    var desc: String? = null
    var rule: String? = null
    var objectId: String? = null
    var followed = 0
    var needFollow = 0
    var buttonJson: CommonButtonJson? = null

    constructor() : super() {}

    constructor(jsonStr: String) : super(jsonStr) {}

    constructor(jsonObj: JSONObject) : super(jsonObj) {}

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        title = jsonObj.optString("title")
        desc = jsonObj.optString("desc")
        rule = jsonObj.optString("rule")
        followed = jsonObj.optInt("followed")
        objectId = jsonObj.optString("obj_id")
        // need_follow defaults to 1 when absent, while followed defaults to 0.
        needFollow = jsonObj.optInt("need_follow", 1)
        // A button object is always created, even when the button key is missing and null is
        // passed in.
        buttonJson  = CommonButtonJson(jsonObj.optJSONObject("button"))

        return this
    }
}
