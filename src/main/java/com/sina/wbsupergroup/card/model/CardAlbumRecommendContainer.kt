/*
 * Parses a container whose items array becomes CardTopicFollow sub-cards, keeping only those with
 * card type 1003. It then copies the container's location onto each kept item.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.sdk.model.BaseSubCard

import org.json.JSONObject

class CardAlbumRecommendContainer : BaseSubCard {

    lateinit var desc: String

    var items: MutableList<BaseSubCard>? = null

    lateinit var location: String

    constructor() : super() {}

    constructor(jsonStr: String) : super(jsonStr) {}

    constructor(jsonObj: JSONObject) : super(jsonObj) {}

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        desc = jsonObj.optString("desc")
        location = jsonObj.optString("location")
        val jsonArray = jsonObj.optJSONArray("items")

        // items stays null when the array is missing or empty, but becomes an empty list when no
        // entry has type 1003.
        if (jsonArray != null && jsonArray.length() > 0) {
            items = ArrayList()

            val length = jsonArray.length()
            for (i in 0 until length) {
                val pageCardInfo = jsonArray.optJSONObject(i)
                val subCard = CardTopicFollow(pageCardInfo)
                if (subCard.cardType == 1003)
                    items!!.add(subCard)
            }
        }
        // The cast holds because only CardTopicFollow objects are added; an empty location leaves
        // each item's own value untouched.
        if(location.isNotEmpty() && items != null){
            for(item: BaseSubCard in items!!){
                (item as CardTopicFollow).location = location
            }
        }
        return this
    }
}
