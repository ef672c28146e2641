/*
 * Parses an invisible card. As a side effect of parsing, it opens the scheme given in
 * auto_trigger_scheme.
 */
package com.sina.wbsupergroup.card.model

import com.sina.weibo.wcff.CompatWBContext
import com.sina.weibo.wcff.utils.SchemeUtils
import org.json.JSONObject

class CardInvisible : PageCardInfo {

    constructor() : super() {}

    constructor(jsonObj: JSONObject) : super(jsonObj) {}

    constructor(jsonStr: String) : super(jsonStr) {}

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        // The scheme opens on every call to initFromJsonObject, including each JSON constructor.
        // Missing or empty values open nothing.
        jsonObj.optString("auto_trigger_scheme").takeUnless { it.isNullOrEmpty() }?.let {
            SchemeUtils.openScheme(CompatWBContext(), it)
        }
        return this
    }
}
