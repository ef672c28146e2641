/*
 * Holds a card's header: a description, arrow text with its color and scheme, a bold flag, content
 * style values and an optional right-side button, all read from JSON. initFromJsonObject lets
 * PageCardInfo parse its own fields first, then fills the fields here. The lateinit strings have
 * no value until that call runs, so reading one, or calling isBottomLayout, before it throws.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import org.json.JSONObject

/**
 * 卡片头部标题描述
 */
class CardTitleDesc : PageCardInfo {

    lateinit var pic:String

    /**
     * 主描述字段
     */
    lateinit var desc: String

    lateinit var cardSize: String

    lateinit var arrowLeftDesc: String

    lateinit var arrowLeftDescColor: String

    lateinit var arrowLeftDescScheme: String

    /**
     * 标题是否粗体
     */
    var titleBold: Boolean = false

    /**
     * 内容样式
     */
    var contentType: Int = 0


    var contentFont: Int = 0

    var iconMarginRight = 0

    var rightButton: CommonButtonJson? = null

    private lateinit var extraLayout:String

    lateinit var unReadId: String

    lateinit var descExtr: String

    lateinit var descSpecial: String

    var deliverTouch:Boolean = false

    lateinit var rightIcon: String

    companion object {
        const val CARD_SIZE_BIG = "big_card"
        const val CARD_SIZE_HIGH = "high_card"
    }

    constructor() : super()

    constructor(jsonStr: String) : super(jsonStr)

    constructor(jsonObj: JSONObject) : super(jsonObj)

    /**
     * optString turns a missing key into an empty string, so after this call every lateinit field
     * holds a value, possibly "".
     */
    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        this.apply {
            desc = jsonObj.optString("desc")
            cardSize = jsonObj.optString("card_size")
            arrowLeftDesc = jsonObj.optString("arrowleft_desc")
            arrowLeftDescColor = jsonObj.optString("arrowleft_desc_color")
            arrowLeftDescScheme = jsonObj.optString("arrowleft_desc_scheme")
            // Only an integer of exactly 1 means bold; 0, 2 or a missing key all give false.
            titleBold = jsonObj.optInt("bold") == 1
            extraLayout = jsonObj.optString("extr_layout")
            unReadId = jsonObj.optString("unread_id")
            pic = jsonObj.optString("pic")
            descExtr = jsonObj.optString("desc_extr")
            descSpecial = jsonObj.optString("desc_special")
            rightIcon = jsonObj.optString("icon")

            contentType = jsonObj.optInt("content_style")
            contentFont = jsonObj.optInt("content_font")
            iconMarginRight = jsonObj.optInt("content_left_padding", 0)
            deliverTouch = jsonObj.optBoolean("is_deliver_touch", false)

            // rightButton is replaced only when "button" is a JSON object; otherwise it keeps its
            // previous value, which is null on a fresh instance.
            if (jsonObj.optJSONObject("button") != null) {
                rightButton = CommonButtonJson(jsonObj.optJSONObject("button"))
            }
        }
        return this
    }

    fun isBottomLayout(): Boolean {
        // Only the exact text "bottom" matches; a missing extr_layout becomes "" and gives false.
        return this.extraLayout == "bottom"
    }
}
