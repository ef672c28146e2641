/*
 * Parses a feed response into a since id, a last since id and a list of Status objects, one per
 * mid_list entry. Getters create empty defaults when nothing was parsed.
 */
package com.sina.wbsupergroup.video.blackstream.model

import com.sina.wbsupergroup.sdk.models.Status
import com.sina.weibo.wcff.model.JsonDataObject

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONObject

/**
 *Data example:
 *  "since_id": "0",
"mid_list": [
{
"mid": "4569743708817706"
},
{
"mid": "4569744641715172"
},
{
"mid": "4569745470653108"
}
],
 */
class BlackStreamDataModel : JsonDataObject, Serializable {
    /** sinceID  */
    private var sinceID: String? = null

    private var lastSinceId: String? = null

    private var statusList: MutableList<Status>? = null



    constructor() {}

    constructor(jsonString: String) : super(jsonString) {}

    /**
     * A missing value is replaced by an empty string and kept, so the result is never null.
     */
    fun getSinceId(): String {
        if (sinceID == null) {
            sinceID = ""
        }
        return sinceID!!
    }

    /**
     * 获取状态列表
     *
     * @return 所有状态集合
     */
    fun getStatusList(): List<Status> {
        // Before any parse this creates and keeps an empty list, so callers never receive null.
        if (statusList == null) {
            statusList = ArrayList()
        }
        return statusList!!
    }


    override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        sinceID = jsonObj.optString("since_id")
        lastSinceId = jsonObj.optString("last_since_id")
        // A missing or non-array mid_list becomes an empty array, giving an empty status list.
        val status: JSONArray = jsonObj.optJSONArray("mid_list") ?: JSONArray()
        // A fresh list replaces any earlier one, so reparsing never appends to old results.
        statusList = ArrayList<Status>()
        val length = status.length()
        for (i in 0..length - 1) {
            val s: Status = Status(status.optJSONObject(i))
            statusList?.add(s)
        }
        return this
    }

}
