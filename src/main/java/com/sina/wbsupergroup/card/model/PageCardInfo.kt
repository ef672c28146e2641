/*
 * Base model for a stream card: it parses the common JSON fields (type, scheme, title, removal
 * data) and answers the stream and adapter hooks. The card type serves as the view model type, the
 * data type and the default adapter type. Subclasses extend initFromJsonObject by calling super
 * first, and they override viewCount and getViewItem when one card supplies several adapter rows.
 */
package com.sina.wbsupergroup.card.model

import android.net.Uri

import com.sina.wbsupergroup.card.CardViewSupport
import com.sina.wbsupergroup.card.view.CardExpandableFactory
import com.sina.weibo.streamservice.constract.IStreamData
import com.sina.weibo.wcff.model.JsonDataObject

import java.io.Serializable

import org.json.JSONObject

open class PageCardInfo : JsonDataObject, Serializable, IStreamData {
    override fun getViewModelType(): Int {
        return cardType
    }

    override fun getCategory(): String? {
        return null
    }

    override fun getDataType(): Int {
        return cardType
    }

    /**
     * Adapter row count, taken from viewCount, which defaults to 1, so a plain card is one row.
     */
    val adapterCount: Int
        get() = viewCount

    open val adapterType: Int
        get() = cardType

    open val viewCount: Int
        get() = 1

    open val updateCard: PageCardInfo
        get() = this

    open fun getBackgroundType(backgroundType: CardViewSupport.BackgroundType?, adhesive: Boolean): CardViewSupport.BackgroundType? {
        return backgroundType
    }

    /**
     * Ignores position, adhesion and show type, and returns the expected background unchanged.
     */
    fun getGroupBackgroundType(position: GroupCardInfo.GroupPostion?, expectBackground: CardViewSupport.BackgroundType?, adhesive: Boolean, groupShowType: Int): CardViewSupport.BackgroundType? {
        return expectBackground
    }

    open fun getBackgroundType(localType: CardViewSupport.LocalType?, adhesive: Boolean): CardViewSupport.BackgroundType? {
        return null
    }

    /**
     * Delegates to getViewItem, which by default returns this card for every position.
     */
    fun getAdapterItem(position: Int): PageCardInfo {
        return getViewItem(position)
    }

    open fun getViewItem(position: Int): PageCardInfo {
        return this
    }

    private fun parseBaseData(jsonObj: JSONObject) {
        cardType = jsonObj.optInt("card_type")
        flowType = jsonObj.optInt("flow_type")
        itemid = jsonObj.optString("itemid")
        scheme = optScheme(itemid, jsonObj.optString("scheme"))
        cardTitle = jsonObj.optString("title")
        // Only the value 1 turns the arrow on; a missing key reads as 0 and gives false.
        displayArrow = jsonObj.optInt("display_arrow") == 1
        actionlog = jsonObj.optString("act_log")
        expandable = CardExpandableFactory.getInstance().parse(jsonObj.optJSONObject("card_expand"))
        // When "removeCard" is absent, the field keeps its previous value instead of being
        // cleared.
        jsonObj.optJSONObject("removeCard")?.run {
            val bean = CardRemoveBean()
            bean.initFromJsonObject(this)
            removeCard = bean
        }
    }

    open var cardType: Int = 0
    var flowType: Int = 0
    open var scheme: String? = null
    var cardTitle: String? = null
    var displayArrow: Boolean = false
    var actionlog: String? = null

    var itemid: String? = null
    open var tagId: Any? = null
    var expandable: CardExpandableBean? = null
    var containerId: String? = null
    var removeCard: CardRemoveBean? = null

    open var groupId: String? = null
    open var parentCard: CardGroup? = null

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        parseBaseData(jsonObj)
        return this
    }

    constructor()
    constructor(jsonStr: String) : super(jsonStr)
    constructor(jsonObj: JSONObject) : super(jsonObj)

    companion object {
        private const val serialVersionUID = 3075281965019871107L

        const val KEY_PROMOTION = "promotion"

        // Appends the item id as "cardid" query parameter unless the scheme already has one.
        fun optScheme(itemid: String?, scheme: String?): String {
            // A null scheme yields an empty string, and an empty item id returns the scheme
            // unchanged.
            if (itemid.isNullOrEmpty() || scheme.isNullOrEmpty())
                return scheme ?: ""

            try {
                val uri = Uri.parse(scheme)
                // An existing cardid is kept, so calling this twice does not add a second
                // parameter.
                if (uri.queryParameterNames.contains("cardid")) return scheme
                return uri.buildUpon().appendQueryParameter("cardid", itemid).build().toString()
            } catch (e: java.lang.Exception) {
                return scheme
            }
        }
    }
}
