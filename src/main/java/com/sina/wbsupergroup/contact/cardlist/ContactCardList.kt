/*
 * Turns a contact search response into a card list. After the base parse, each object in the
 * "users" array becomes a page card of type 67, and a CardListInfo records a total only for larger
 * result sets. ContactCardListModelDelegate asks the network layer for this class as its result
 * type, and ContactCardListPresenter reads that total to decide whether more pages exist.
 */
package com.sina.wbsupergroup.contact.cardlist

import com.sina.wbsupergroup.card.model.CardList
import com.sina.wbsupergroup.card.widget.CardFactory
import com.sina.wbsupergroup.sdk.model.CardListInfo
import com.sina.wbsupergroup.sdk.utils.Constants
import com.sina.weibo.wcff.model.JsonDataObject
import org.json.JSONException
import org.json.JSONObject

/**
 * 页面解析对象
 */
class ContactCardList : CardList {
    constructor() : super()

    constructor(jsonStr: String?) : super(jsonStr)

    constructor(jsonObj: JSONObject?) : super(jsonObj)

    override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        super.initFromJsonObject(jsonObj)
        parseContactCard(jsonObj)
        return this
    }

    fun parseContactCard(jsonObj: JSONObject) {
        try {
            val jsonArray = jsonObj.optJSONArray("users")
            if (jsonArray != null) {
                val info = JSONObject()
                // The presenter's total > 0 check only sees a total written here when the list has
                // at least Constants.PAGE_NUM_2 users.
                if (jsonArray.length() >= Constants.PAGE_NUM_2) {//设置total，有更多字段控制
                    info.put("total", jsonArray.length())
                }
                // This is set before the loop, so an empty users array still yields an info with
                // no total.
                setCardInfo(CardListInfo(info))
                for (i in 0 until jsonArray.length()) {
                    val cardObject = jsonArray.optJSONObject(i)
                    // Copies the response-level highlight_word into every user object, so each
                    // card built from it carries the search term.
                    cardObject.put("highlight_word", jsonObj.optString("highlight_word"))
                    // 67: contact card type
                    val cardInfo = CardFactory.getInstance()
                        .getPageCardInfo(cardObject, 67)
                    // Cards keep the order of the users array.
                    cardList.add(cardInfo)
                }
            }
        } catch (e: JSONException) {
            // A JSONException stops the loop, and cards added before it stay in the list.
            e.printStackTrace()
        }

    }
}
