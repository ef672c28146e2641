/*
 * Card model that builds a Status from the mblog field before the parent parses the shared card
 * fields.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.sdk.models.Status

import org.json.JSONObject

class Card1054 : PageCardInfo {

    var status: Status? = null

    constructor()

    constructor(jsonStr: String) : super(jsonStr)

    constructor(jsonObj: JSONObject) : super(jsonObj)

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        val jsonStr = jsonObj.optString("mblog")
        // Status stays null when mblog is absent or empty.
        if (jsonStr != null && jsonStr.isNotEmpty())
            status = Status(jsonStr)
        return super.initFromJsonObject(jsonObj)
    }
}
