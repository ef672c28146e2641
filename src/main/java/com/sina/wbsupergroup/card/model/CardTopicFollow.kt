/*
 * Models a topic entry: picture, title, descriptions, an optional user, a rank label, picture URLs
 * and an optional button, read from JSON after BaseSubCard parses its part. Plain strings come
 * from optString, so a parsed instance holds "" rather than null for absent keys. user, the rank
 * fields, picItems and button stay null when their JSON part is missing. location is not read here
 * and keeps "" unless set from outside.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.sdk.model.BaseSubCard
import com.sina.weibo.wcff.account.model.JsonUserInfo
import org.json.JSONObject

class CardTopicFollow : BaseSubCard {
    var picUrl : String ?= null
    var title : String ?= null
    var desc : String ?= null
    var subDesc : String ?= null
    var picType : String ?= null
    var user : JsonUserInfo ?= null
    var q : String ?= null
    var isSuggestion : Int = 0
    var rankText : String ?= null
    var rankColor : String ?= null
    var layoutType : String ?= null
    var picItems : MutableList<String> ?= null
    var button : CommonButtonJson ?= null
    var layoutStyle: String ?= null
    var isShowDivider : Boolean = false
    var location: String = ""
    constructor(jsonObj: JSONObject) : super(jsonObj)
    constructor(jsonStr: String) : super(jsonStr)
    constructor():super()

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        this.apply {
            layoutStyle = jsonObj.optString("layout_style")
            picUrl = jsonObj.optString("pic")
            title = jsonObj.optString("title")
            desc = jsonObj.optString("desc")
            subDesc = jsonObj.optString("sub_desc")
            picType = jsonObj.optString("pic_type")
            val userObj = jsonObj.optJSONObject("user")
            if (userObj != null) {
                user = JsonUserInfo(userObj)
            }
            q = jsonObj.optString("q")
            isSuggestion = jsonObj.optInt("is_suggestion")
            // rank is a nested object, and both rank fields are set only when it exists;
            // {"rank":{"rank_text":"1"}} gives rankText "1" and rankColor "".
            val rankObj = jsonObj.optJSONObject("rank")
            if (rankObj != null) {
                rankText = rankObj.optString("rank_text")
                rankColor = rankObj.optString("rank_color")
            }
            layoutType = jsonObj.optString("layout_type")
            val array = jsonObj.optJSONArray("pic_items")
            // An absent or empty pic_items array leaves picItems null rather than an empty list,
            // so readers must handle null.
            if (array != null && array.length() > 0) {
                picItems = mutableListOf()
                val length = array.length()
                for (i in 0 until length) {
                    picItems!!.add(array.optString(i))
                }
            }
            val buttonObj = jsonObj.optJSONObject("button")
            if (buttonObj != null) {
                button = CommonButtonJson(buttonObj)
            }

            // Only a value of 1 sets the flag; any other value leaves it unchanged, which is false
            // on a fresh instance.
            if(jsonObj.optInt("dividing_line") == 1){
                isShowDivider = true
            }

        }
        return this
    }


    companion object {
        const val LAYOUT_TYPE_SMALL = "small"
        const val PIC_TYPE_ROUND = "round"
        const val PIC_TYPE_SQUARE = "square"
        const val LAYOUT_STYLE_BITTHDAY = "birthday"
        const val LOCATION_FEED = "feed"
    }
}
