package com.sina.wbsupergroup.composer.page.supertopic.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The text a picked super topic puts into the post.
 */
class SuperTopicStruct : Serializable {
    @SerializedName("content")
    var content: String? = null
}
