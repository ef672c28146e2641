/*
 * Holds the init, upload, check and merge addresses plus the bypass value for one media type, read
 * from the nested address object of its JSON. waterMark is not read here; UploadDiscoveryInfoList
 * fills it in.
 */
package com.sina.wbsupergroup.composer.send.upload

import com.sina.weibo.wcff.model.JsonDataObject
import org.json.JSONObject
import java.io.Serializable

class UploadDiscoveryInfo : JsonDataObject, Serializable {

    var initUrl: String?=null
    var uploadUrl: String?=null
    var checkUrl: String?=null
    var mergeUrl: String?=null
    var byPass: String?=null

    var waterMark: String?=null

    override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        val addressObj = jsonObj.optJSONObject("address")
        // optString yields an empty string rather than null for a missing key, so these fields are
        // non-null after parsing.
        initUrl = addressObj.optString("init_url")
        uploadUrl = addressObj.optString("upload_url")
        checkUrl = addressObj.optString("check_url")
        mergeUrl = addressObj.optString("merge_url")
        byPass = addressObj.optString("bypass")
        return this
    }

    constructor() {}

    constructor(jsonStr: String) : super(jsonStr) {}

    constructor(jsonObj: JSONObject) : super(jsonObj) {}

    companion object {
        /**
         * Media type names, matching the per-type keys used by UploadDiscoveryInfoList.
         */
        const val TYPE_PIC = "image"
        const val TYPE_VIDEO = "video"
        const val TYPE_PANORAMA_IMAGE = "panorama_image"
        const val TYPE_DM_VIDEO = "dm_video"
        const val TYPE_DM_PIC = "dm_pic"
        const val TYPE_LIVEPHOTO = "livephoto"
        private const val serialVersionUID = -3015908051662851251L
    }
}
