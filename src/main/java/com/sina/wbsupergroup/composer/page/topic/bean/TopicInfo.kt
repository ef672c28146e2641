/*
 * Holds one topic entry as a Serializable bean that Gson fills from the JSON keys named in each
 * @SerializedName; every field is nullable and stays null when its key is absent.
 */
package com.sina.wbsupergroup.composer.page.topic.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TopicInfo : Serializable {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("desc")
    var desc: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("image_url")
    var image_url: String? = null

    @SerializedName("send_content")
    var send_content: String? = null

    @SerializedName("containerid")
    var containerid: String? = null

    @SerializedName("object_id")
    var object_id: String? = null

    @SerializedName("category_name")
    var category_name: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("suggestionTitle")
    var suggestionTitle: String? = null

    var highlight_word: String? = null
}
