/*
 * Wallpaper sub-card that reads the base card fields and then the picture URL from "pic_url",
 * which is empty when the key is absent.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.sdk.model.BaseSubCard

import org.json.JSONObject

class CardWallpaper : BaseSubCard {
    lateinit var pic: String

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        pic = jsonObj.optString("pic_url")
        return this
    }

    constructor(jsonObj: JSONObject) : super(jsonObj)
}
