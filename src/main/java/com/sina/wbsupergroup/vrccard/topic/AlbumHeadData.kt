/*
 * Parses album header data on top of ImmersiveHeadCard. The superclass parse runs first; then the
 * album-specific strings and an optional button are read from the nested "head_data" object.
 * AlbumHeaderView casts head cards to this type before binding them.
 */
package com.sina.wbsupergroup.vrccard.topic

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard
import com.sina.weibo.wcff.model.JsonDataObject

import org.json.JSONObject

class AlbumHeadData(jsonObj: JSONObject) : ImmersiveHeadCard(jsonObj) {
    lateinit var title: String
    lateinit var subTitle: String
    lateinit var subScheme: String
    lateinit var desc: String
    lateinit var rightDesc: String
    lateinit var rightScheme: String
    var cardButton: CommonButtonJson? = null

    override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        super.initFromJsonObject(jsonObj)
        // The string fields are assigned only when "head_data" exists; optString gives an empty
        // string for a missing key, never null.
        jsonObj.optJSONObject("head_data")?.let {
            title = it.optString("title")
            subTitle = it.optString("sub_title")
            subScheme = it.optString("sub_scheme")
            desc = it.optString("desc")
            rightDesc = it.optString("right_desc")
            rightScheme = it.optString("right_scheme")
            // cardButton stays null when "button" is absent, and the header view then hides its
            // button.
            it.optJSONObject("button")?.let {
                cardButton = CommonButtonJson(it)
            }
        }
        return this
    }
}
