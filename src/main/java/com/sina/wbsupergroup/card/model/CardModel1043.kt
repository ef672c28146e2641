package com.sina.wbsupergroup.card.model

import org.json.JSONObject

/**
 * A text that shows at most limit lines until tapped; a tap toggles between the whole text and
 * the shortened one.
 */
class CardModel1043 : PageCardInfo {

    var text: String? = null

    var textColor: String? = null

    var fontSize: Int = 14

    var align: String? = null

    var limit: Int = 0

    var marginTop: Int = 0

    var marginBottom: Int = 0

    /** Whether the whole text shows; kept locally, not parsed. */
    var expand: Boolean = false

    /** The shortened text, built once from the laid-out text. */
    @Transient
    var shortContent: CharSequence? = null

    constructor() : super() {}

    constructor(jsonObj: JSONObject) : super(jsonObj)

    constructor(jsonStr: String) : super(jsonStr)

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        text = jsonObj.optString("text")
        textColor = jsonObj.optString("text_color")
        fontSize = jsonObj.optInt("font_size", 14)
        align = jsonObj.optString("align")
        limit = jsonObj.optInt("limit")
        marginTop = jsonObj.optInt("margin_top")
        marginBottom = jsonObj.optInt("margin_bottom")
        return this
    }
}
