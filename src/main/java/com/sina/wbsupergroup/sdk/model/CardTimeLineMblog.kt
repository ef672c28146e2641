/*
 * Card carrying one post: it reads the mblog and hidebtns fields, then hands the whole object to
 * the base card for the rest.
 */
package com.sina.wbsupergroup.sdk.model

import com.sina.wbsupergroup.card.model.BaseTimeLineCard
import com.sina.wbsupergroup.card.model.PageCardInfo
import com.sina.wbsupergroup.sdk.models.Status

import org.json.JSONObject

class CardTimeLineMblog : BaseTimeLineCard {

    var status: Status? = null

    var hideButtons = false

    constructor() : super()

    constructor(jsonStr: String?) : super(jsonStr)

    constructor(jsonObj: JSONObject?) : super(jsonObj)


    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        val statusJsonStr = jsonObj.optString("mblog")
        // optString yields an empty string for a missing key, so status then stays null.
        if (statusJsonStr != null && statusJsonStr.isNotEmpty()) {
            status = Status(statusJsonStr)
        }
        // Only the value 1 hides buttons; a missing key reads as 0.
        hideButtons = jsonObj.optInt("hidebtns") == 1
        return super.initFromJsonObject(jsonObj)
    }

}
