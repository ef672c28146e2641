/*
 * Holds one super topic entry that Gson fills from server lists. An entry with only
 * suggestionTitle set serves as a heading row.
 */
package com.sina.wbsupergroup.composer.page.supertopic.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SuperTopicInfo : Serializable {
    @SerializedName("title")
    var title: String? = null
    @SerializedName("send_content")
    var send_content: String? = null
    @SerializedName("desc")
    var desc: String? = null
    @SerializedName("image_url")
    var image_url: String? = null
    @SerializedName("url_struct")
    var url_struct: SuperTopicStruct? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("suggestionTitle")
    var suggestionTitle: String? = null

    var highlight_word: String? = null
}
