/*
 * Parses a looping picture slider. initFromJsonObject reads the pager's width, height and
 * paddings, then turns each object in "pics" into a PicItem holding the picture, the scheme it
 * opens and its act log.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.sdk.log.ActionLog

import org.json.JSONObject

import java.io.Serializable

/**
 * Pictures that slide in a loop; width and height give the ratio of the pager.
 */
class CardPicSlide : PageCardInfo {

    /**
     * Together with height it sets the pager's ratio: for example, 750 by 300 gives 2.5 to 1. Both
     * read 0 when the key is missing.
     */
    var width: Int = 0

    var height: Int = 0

    var leftRightPadding: Int = 0

    var topPadding: Int = 0

    var bottomPadding: Int = 0

    var picItemList: MutableList<PicItem>? = null

    constructor()

    constructor(jsonStr: String) : super(jsonStr)

    constructor(jsonObj: JSONObject) : super(jsonObj)

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        width = jsonObj.optInt("width")
        height = jsonObj.optInt("height")
        leftRightPadding = jsonObj.optInt("left_right_padding")
        topPadding = jsonObj.optInt("top_padding")
        bottomPadding = jsonObj.optInt("bottom_padding")
        // picItemList stays null without a "pics" array, and entries that are not objects are
        // skipped.
        jsonObj.optJSONArray("pics")?.let {
            val list = ArrayList<PicItem>()
            for (index in 0 until it.length()) {
                it.optJSONObject(index)?.let { item -> list.add(PicItem(item)) }
            }
            picItemList = list
        }
        return this
    }

    class PicItem(jsonObj: JSONObject) : Serializable {
        val pic: String? = jsonObj.optString("pic")
        val scheme: String? = jsonObj.optString("scheme")
        val actionLog: ActionLog? = jsonObj.optJSONObject("act_log")?.let { ActionLog(it) }
    }
}
