package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.sdk.log.ActionLog

import org.json.JSONObject

import java.io.Serializable

/**
 * One entry of a Card1047. draftUploading and draftCount are not parsed: they are set locally
 * from the draft state.
 */
class Card1047Item(jsonObj: JSONObject) : Serializable {

    var pic: String? = jsonObj.optString("pic")

    var title: String? = jsonObj.optString("title")

    var scheme: String? = jsonObj.optString("scheme")

    var actLog: ActionLog? = jsonObj.optJSONObject("act_log")?.let { ActionLog(it) }

    var draftUploading: Boolean = false

    var draftCount: Int = 0
}
