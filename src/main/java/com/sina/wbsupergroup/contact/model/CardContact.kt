/*
 * Parses a contact card and always sets its type to 67. It keeps the title, bottom text and search
 * word, and stores the raw users array as text for ContactDecorateManager. It also builds a user
 * record when the object has an id.
 */
package com.sina.wbsupergroup.contact.model

import android.text.TextUtils
import com.sina.wbsupergroup.card.model.PageCardInfo
import com.sina.weibo.wcff.account.model.JsonUserInfo
import org.json.JSONObject

class CardContact : PageCardInfo {

    var userInfo: JsonUserInfo? = null
    var users: String? = null
    var bottomText: String? = null

    /**
     * This is not set by initFromJsonObject, so it stays false unless a caller assigns it.
     */
    var needAt: Boolean = false

    var highlightWord: String? = null

    constructor() : super()
    constructor(jsonLayout: JSONObject) : super(jsonLayout)
    constructor(jsonLayout: String) : super(jsonLayout)

    var contactArray : List<ContactBean>? = null

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        // 67: contact card type
        cardType = 67
        this.cardTitle = jsonObj.optString("title")
        // optString yields an empty string for a missing key, so these fields are empty rather
        // than null after parsing.
        this.bottomText = jsonObj.optString("bottom_text")
        this.highlightWord = jsonObj.optString("highlight_word")
        val usersJson = jsonObj.optJSONArray("users")

        if (usersJson != null) {
            // Kept as JSON text, and stays null when there is no users array.
            users = usersJson.toString()
        }

        if (!TextUtils.isEmpty(jsonObj.optString("id"))) {
            userInfo = JsonUserInfo(jsonObj)
        }

        return this
    }

}
