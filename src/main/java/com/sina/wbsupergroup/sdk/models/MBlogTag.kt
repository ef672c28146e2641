/*
 * Serializable post tag filled from JSON: initFromJsonObject copies the tag type, name, container
 * id, picture URL and scheme, and the companion object lists the known type codes.
 */
package com.sina.wbsupergroup.sdk.models

import com.sina.weibo.wcff.model.JsonDataObject

import java.io.Serializable

import org.json.JSONObject

class MBlogTag(obj: JSONObject) : JsonDataObject(obj), Serializable {
    var type: Int = 0

    lateinit var name: String

    lateinit var containerId: String

    var urlTypePic: String? = null

    lateinit var scheme: String

    override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        type = jsonObj.optInt("tag_type")
        // optString returns an empty string for missing keys, so every lateinit field is set once
        // this runs; urlTypePic is then empty, not null.
        name = jsonObj.optString("tag_name")
        containerId = jsonObj.optString("container_id")
        urlTypePic = jsonObj.optString("url_type_pic")
        scheme = jsonObj.optString("tag_scheme")
        return this
    }

    companion object {

        private const val serialVersionUID = -6937287000103135773L

        const val MBLOG_TAG_TYPE_LOCATION = 1

        const val MBLOG_TAG_TYPE_TOPIC = 2

        const val MBLOG_TAG_TYPE_PIC = 3

        const val MBLOG_TAG_TYPE_PIC_WRAP = 4

        const val MBLOG_TAG_TYPE_SECTION = 5
    }

}
