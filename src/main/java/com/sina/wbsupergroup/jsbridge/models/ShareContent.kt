/*
 * Serializable share payload whose fields never hold null and start as empty strings. The JSON
 * constructor fills them; a null object leaves the defaults, and a missing key gives an empty
 * string.
 */
package com.sina.wbsupergroup.jsbridge.models

import org.json.JSONObject
import java.io.Serializable

class ShareContent() : Serializable {
    var icon: String = ""
    var description: String = ""
    var sms: String = ""
    var title: String = ""
    var audioSource: String = ""

    constructor(jso: JSONObject?) : this() {
        initFromJson(jso)
    }

    fun initFromJson(jso: JSONObject?) {
        if (jso == null) return

        icon = jso.optString("icon")
        title = jso.optString("title")
        description = jso.optString("description")
        audioSource = jso.optString("audio_source")
        sms = jso.optString("sms", "")
    }

    companion object {
        private const val serialVersionUID = -6345755754750520959L
    }
}
