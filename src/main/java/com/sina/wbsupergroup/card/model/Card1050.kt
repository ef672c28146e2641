/*
 * Parses a card that shows either a video described by page_info or a picture described by
 * pic_info, with a corner radius and four margins. initFromJsonObject fills each field from the
 * JSON after the superclass has read the shared card fields. The nested PicInfo carries the
 * picture's address, size, scheme and act log.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.pagecard.MblogCardInfo
import com.sina.wbsupergroup.sdk.log.ActionLog

import org.json.JSONObject

import java.io.Serializable

/**
 * A video (page_info) or, without one, a picture (pic_info), with rounded corners and margins.
 */
class Card1050 : PageCardInfo {

    var page_info: MblogCardInfo? = null

    var pic_info: PicInfo? = null

    var corner_radius: Int? = null

    var margin_left: Int? = null

    var margin_top: Int? = null

    var margin_right: Int? = null

    var margin_bottom: Int? = null

    constructor()

    constructor(jsonStr: String) : super(jsonStr)

    constructor(jsonObj: JSONObject) : super(jsonObj)

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        page_info = jsonObj.optJSONObject("page_info")?.let { MblogCardInfo(it) }
        pic_info = jsonObj.optJSONObject("pic_info")?.let { PicInfo(it) }
        // optInt yields 0 for a missing or non-numeric key, so after parsing these nullable Ints
        // are not null; null only means initFromJsonObject has not run.
        corner_radius = jsonObj.optInt("corner_radius")
        margin_left = jsonObj.optInt("margin_left")
        margin_top = jsonObj.optInt("margin_top")
        margin_right = jsonObj.optInt("margin_right")
        margin_bottom = jsonObj.optInt("margin_bottom")
        return this
    }

    class PicInfo(jsonObj: JSONObject) : Serializable {
        var pic: String? = jsonObj.optString("pic")
        var picWidth: Int = jsonObj.optInt("pic_width")
        var picHeight: Int = jsonObj.optInt("pic_height")
        var scheme: String? = jsonObj.optString("scheme")
        var actionLog: ActionLog? = jsonObj.optJSONObject("act_log")?.let { ActionLog(it) }
    }
}
