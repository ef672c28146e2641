/*
 * Parses an upload response JSON into string fields. getFid and isSuccessed merge the "pic_id" and
 * "fid" keys, so either one can stand for a successful upload.
 */
package com.sina.wbsupergroup.composer.send.upload

import android.text.TextUtils

import com.sina.weibo.wcff.model.JsonDataObject

import java.io.Serializable

import org.json.JSONObject

class UploadResult : JsonDataObject, Serializable {
    private var picId: String? = null
    var ids: String? = null
        private set
    private var fid: String? = null
    var uploadedSize: Int = 0
    var shortUrl: String? = null
        private set
    var http_code: String? = null
        private set
    var error_info: String? = null
    var error_code: String? = null
    private var isSuccessed: String? = null
    var request: String? = null
        private set

    /**
     * Prefers pic_id, then fid, and returns an empty string rather than null when both are empty.
     */
    fun getFid(): String? =
        if (!TextUtils.isEmpty(picId)) picId else if (!TextUtils.isEmpty(fid)) fid else ""

    /**
     * Success when "succ" is exactly "true" or either identifier is non-empty, so "succ" of
     * "false" with a fid still counts as success.
     */
    fun isSuccessed(): Boolean =
        "true" == isSuccessed || !TextUtils.isEmpty(picId) || !TextUtils.isEmpty(fid)

    override fun initFromJsonObject(jsonObject: JSONObject): JsonDataObject {
        // optString yields an empty string for absent keys, so these fields are non-null after
        // parsing.
        isSuccessed = jsonObject.optString("succ")
        picId = jsonObject.optString("pic_id")
        ids = jsonObject.optString("pic_ids")
        fid = jsonObject.optString("fid")
        shortUrl = jsonObject.optString("short_url")
        http_code = jsonObject.optString("http_code")
        error_info = jsonObject.optString("error")
        error_code = jsonObject.optString("error_code")
        request = jsonObject.optString("request")
        return this
    }

    constructor() : super()

    constructor(jsonObject: JSONObject) : super(jsonObject)

    constructor(jsonStr: String) : super(jsonStr)

    companion object {
        const val FID_EXPIRED = "20310"

        /** 未知错误  */
        const val UNKONW_ERROR = "10000"

        private const val serialVersionUID = -8162590962527883205L
    }
}
