/*
 * Holds a user's online state, a description, an avatar scheme and optional user info, parsed from
 * JSON after PageCardInfo parses its own fields.
 */
package com.sina.wbsupergroup.card.model

import com.sina.weibo.wcff.account.model.JsonUserInfo
import org.json.JSONObject

class CardUserState : PageCardInfo {

    var isOnline: Boolean = false

    var desc: String ?= null

    var avatarScheme : String ?= null

    var userInfo : JsonUserInfo ?=null

    constructor() : super()

    /**
     * The nullable argument is forced with !!, so passing null throws NullPointerException before
     * the base constructor runs.
     */
    constructor(jsonStr: String?) : super(jsonStr!!)

    constructor(jsonObj: JSONObject?) : super(jsonObj!!)

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        this.apply {
            isOnline = jsonObj.optInt("online") == 1
            desc = jsonObj.optString("desc")
            avatarScheme = jsonObj.optString("avatar_scheme")
            val userObj = jsonObj.optJSONObject("user")
            if (userObj != null){
                userInfo = JsonUserInfo(userObj)
            }
        }
        return this
    }
}
