/*
 * Album sub-card that reads the base card fields and then wraps the whole JSON object in an
 * AlbumItem. Each parse replaces any earlier AlbumItem, and albumItem stays null until parsing
 * runs.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.sdk.model.BaseSubCard
import com.sina.wbsupergroup.vrccard.card.mode.AlbumItem

import kotlin.jvm.JvmField

import org.json.JSONObject

class SubCardAlbumItem : BaseSubCard {
    @JvmField
    val serialVersionUID = 264933956134756642L
    var albumItem: AlbumItem? = null

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        albumItem = AlbumItem(jsonObj)
        return this
    }

    constructor()
    constructor(jsonStr: String) : super(jsonStr)
    constructor(jsonObj: JSONObject) : super(jsonObj)

}
