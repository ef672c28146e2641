/*
 * Holds one page of the video feed, made of the paging cursors and the statuses built from the
 * data.mid_list array. initFromJsonObject fills the fields, and the getters replace null with an
 * empty list or string so that callers never see null.
 */
package com.sina.wbsupergroup.video.immersionstream.model

import com.sina.wbsupergroup.sdk.models.Status
import com.sina.weibo.wcff.model.JsonDataObject

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONObject

class VIVideoStreamDataModel : JsonDataObject, Serializable {

    private var sinceIdValue: String? = null
    private var lastSinceId: String? = null
    private var statusListValue: MutableList<Status>? = null

    constructor() : super()

    constructor(jsonString: String) : super(jsonString)

    /**
     * Returns the live backing list, so a caller that adds or removes items changes this model.
     */
    fun getStatusList(): MutableList<Status> {
        if (statusListValue == null) {
            statusListValue = mutableListOf()
        }
        return statusListValue!!
    }

    fun getSinceId(): String {
        if (sinceIdValue == null) {
            sinceIdValue = ""
        }
        return sinceIdValue!!
    }

    override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        val dataJson = jsonObj.optJSONObject("data")
        dataJson?.also {
            sinceIdValue = it.optString("since_id")
            lastSinceId = it.optString("last_since_id")
            val midList = it.optJSONArray("mid_list") ?: JSONArray()

            // The list is reset before parsing, so parsing again replaces the earlier statuses
            // instead of appending to them, and a missing mid_list leaves the list empty.
            statusListValue = mutableListOf()
            (0..midList.length() - 1).forEach { position ->
                val mid = midList.optJSONObject(position)
                getStatusList().add(Status(mid))
            }
        }
        return this
    }
}
