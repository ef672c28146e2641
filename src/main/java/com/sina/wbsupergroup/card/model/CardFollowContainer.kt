/*
 * Builds a follow-container card from JSON by reading its text fields and turning its "items"
 * array into sub-cards. It runs through the PageCardInfo JSON constructors, which call
 * initFromJsonObject; superclass fields are parsed first, then this class's own fields.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.sdk.model.BaseSubCard
import org.json.JSONObject

class CardFollowContainer : PageCardInfo {

    lateinit var subTitle: String
    lateinit var desc: String
    lateinit var background: String
    var items: MutableList<BaseSubCard>? = null

    constructor() : super() {}

    constructor(jsonObj: JSONObject) : super(jsonObj) {}

    constructor(jsonStr: String) : super(jsonStr) {}

    /**
     * optString gives an empty string for a missing key, so the lateinit fields are always set
     * after parsing. Items with a card_type other than 1044 or 1046 are skipped. When the array is
     * missing or empty, items keeps its previous value, which is null on a new object.
     */
    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        subTitle = jsonObj.optString("sub_title")
        desc = jsonObj.optString("desc")
        background = jsonObj.optString("back_ground_image_url")
        val subCardsArray = jsonObj.optJSONArray("items")
        if (subCardsArray != null && subCardsArray.length() > 0) {
            // The list is sized to the array length, but only matching entries are added. For
            // example, three entries typed 1044, 1046 and 9 give a list of two.
            items = ArrayList(subCardsArray.length())
            for (i in 0 until subCardsArray.length()) {
                when (subCardsArray.optJSONObject(i).optInt("card_type")) {
                    1044 -> (items as ArrayList<BaseSubCard>).add(CardAlbumRecommendContainer(subCardsArray.optJSONObject(i)))
                    1046 -> (items as ArrayList<BaseSubCard>).add(CardWallpaper(subCardsArray.optJSONObject(i)))
                }
            }
        }
        return this
    }
}
