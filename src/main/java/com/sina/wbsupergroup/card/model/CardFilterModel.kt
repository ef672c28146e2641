package com.sina.wbsupergroup.card.model

import org.json.JSONObject

import java.io.Serializable

/**
 * One filter of a CardFilter: its name, whether it is the selected one, and the container or
 * scheme that it opens, with its act log.
 */
class CardFilterModel(jsonObj: JSONObject) : Serializable {

    var name: String? = jsonObj.optString("name")

    var selected: Boolean = jsonObj.optInt("selected") == 1

    var containerId: String? = jsonObj.optString("containerid")

    var scheme: String? = jsonObj.optString("scheme")

    var actLog: String? = jsonObj.optString("act_log")
}
