/*
 * Parses a container card whose item_cards entries are each built through CardFactory using their
 * own card_type. Only BaseSubCard results are kept. It also reads layout settings for direction,
 * row count, line spacing and the first item's left offset.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.card.widget.CardFactory
import com.sina.wbsupergroup.sdk.model.BaseSubCard

import org.json.JSONObject

class CardContainer : PageCardInfo {

    var itemCards: MutableList<BaseSubCard>? = null

    var direction: String? = null

    var rowCount: Int = 0

    var lineSpacing = 0

    var isShowPageIndicator: Boolean = false

    var leftSpaceForFirst = 0

    constructor() : super() {}

    constructor(jsonStr: String) : super(jsonStr) {}

    constructor(jsonObj: JSONObject) : super(jsonObj) {}

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)

        val array = jsonObj.optJSONArray("item_cards")
        // A missing array leaves itemCards null; an array that yields no sub-cards gives an empty
        // list.
        if (array != null) {
            itemCards = ArrayList()
            val length = array.length()
            for (i in 0 until length) {
                val jsonChild = array.optJSONObject(i)
                // Null entries and factory results that are not BaseSubCard are skipped silently.
                if (jsonChild != null) {
                    val pageCardInfo = CardFactory.getInstance().getPageCardInfo(jsonChild, jsonChild.optInt("card_type"))
                    if (pageCardInfo is BaseSubCard) {
                        itemCards!!.add(pageCardInfo)
                    }
                }
            }
        }
        direction = jsonObj.optString("direction")
        rowCount = jsonObj.optInt("row_count")
        lineSpacing = jsonObj.optInt("line_spacing")
        leftSpaceForFirst = jsonObj.optInt("left_space_for_first", 0)
        return this
    }

    companion object {

        /**
         * Constants for the values the direction field may carry; a missing direction is read as
         * an empty string.
         */
        const val AIRBORNE_DIRECTION_HORIZONTAL = "horizontal"
        const val AIRBORNE_DIRECTION_VERTICAL = "vertical_flatten"
    }

}
