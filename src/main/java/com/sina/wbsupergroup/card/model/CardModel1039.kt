/*
 * Parses a card's extra text fields and its light and dark colour strings. It then turns those
 * colour strings into colour ints on demand for a chosen theme.
 */
package com.sina.wbsupergroup.card.model

import android.graphics.Color
import android.text.TextUtils
import org.json.JSONObject

class CardModel1039 : PageCardInfo {
    var titleColor: String? = null
    var desc: String? = null
    var desc1: String? = null
    var descColor: String? = null
    var title1: String? = null
    var descColorDark: String? = null
    var titleColorDark: String? = null

    constructor() : super()  {}

    constructor(jsonObj: JSONObject) : super(jsonObj)  {}

    constructor(jsonStr: String) : super(jsonStr)  {}

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {

        super.initFromJsonObject(jsonObj)
        titleColor = jsonObj.optString("title_color")
        descColor = jsonObj.optString("desc_color")
        titleColorDark = jsonObj.optString("title_color_dark")
        descColorDark = jsonObj.optString("desc_color_dark")
        desc = jsonObj.optString("desc")
        title1 = jsonObj.optString("title1")
        desc1 = jsonObj.optString("desc1")
        return this
    }

    /**
     * Null or empty input is swapped for "0", which Color.parseColor rejects. So missing colours,
     * like any malformed string, fall back to Color.BLACK. For example, "#FF0000" gives opaque
     * red, and "" gives black.
     */
    fun parseColor(colorStr: String?): Int {
        return try {
            Color.parseColor(if (TextUtils.isEmpty(colorStr)) "0" else colorStr)
        } catch (e: IllegalArgumentException) {
            Color.BLACK
        }
    }

    /**
     * dark picks the _dark variant. Both the light and dark strings come from initFromJsonObject
     * and are parsed on each call.
     */
    fun titleColor(dark: Boolean): Int = parseColor(if (dark) titleColorDark else titleColor)
    fun descColor(dark: Boolean): Int = parseColor(if (dark) descColorDark else descColor)
}
