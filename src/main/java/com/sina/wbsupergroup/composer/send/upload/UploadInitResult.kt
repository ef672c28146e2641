/*
 * Parses the upload-initialization JSON into the settings a chunked upload needs: target URLs,
 * bypass, chunk length, thread count, datacenter tag and file token. It also reads error details
 * and builds a DynamicInitialValue from size and slope tuning values. Missing numeric keys fall
 * back to defaults.
 */
package com.sina.wbsupergroup.composer.send.upload

import android.text.TextUtils

import com.sina.weibo.wcff.model.JsonDataObject

import java.io.Serializable

import org.json.JSONObject

class UploadInitResult : JsonDataObject, Serializable {
    var urlTag: String? = null
    var uploadUrl: String? = null
    var checkUrl: String? = null
    var byPass: String? = null
    var chunkLength: Int = 0
    var concurrentCount: Int = 0
    var idc: String? = null
    var fileToken: String? = null
    var errorCode: Int = 0
        private set
    var errorMsg: String? = null
        private set
    var dynamicInitialValue: DynamicInitialValue? = null
        private set

    /**
     * Success depends only on a non-empty fileToken; errorCode and errorMsg are not consulted.
     */
    val isSuccess: Boolean
        get() = !TextUtils.isEmpty(fileToken)

    override fun initFromJsonObject(jsonObject: JSONObject): JsonDataObject {
        urlTag = jsonObject.optString("urlTag")
        uploadUrl = jsonObject.optString("upload_url")
        checkUrl = jsonObject.optString("check_url")
        byPass = jsonObject.optString("bypass")
        // Without a "length" key the chunk length is 512000 bytes.
        chunkLength = jsonObject.optInt("length", DEFAULT_CHUNK_SIZE)
        concurrentCount = jsonObject.optInt("threads", 2)
        fileToken = jsonObject.optString("fileToken")
        idc = jsonObject.optString("idc")
        // "error_code" wins over "errno"; if neither key is present, errorCode stays 0.
        if (jsonObject.has("error_code")) {
            errorCode = jsonObject.optInt("error_code")
        } else if (jsonObject.has("errno")) {
            errorCode = jsonObject.optInt("errno")
        }
        if (jsonObject.has("error")) {
            errorMsg = jsonObject.optString("error")
        } else if (jsonObject.has("errmsg")) {
            errorMsg = jsonObject.optString("errmsg")
        }
        val initialValue = DynamicInitialValue()
        dynamicInitialValue = initialValue
        // Sizes are multiplied by 1024, so wifi_size 64 gives 65536; a missing key gives 0, and a
        // missing double from optDouble becomes NaN.
        initialValue
                .setWifiInitial(jsonObject.optInt("wifi_size") * 1024)
                .setMobileInitial(jsonObject.optInt("mobile_size") * 1024)
                .setSlowSlope(jsonObject.optDouble("slow_slope").toFloat())
                .setStableSlope(jsonObject.optDouble("stable_slope").toFloat())
                .setQuickIncrease(jsonObject.optDouble("quick_increase").toFloat())
                .setSlowIncrease(jsonObject.optDouble("slow_increase").toFloat())
                .smoothFactor = jsonObject.optDouble("smooth_factor").toFloat()
        return this
    }

    constructor() : super()

    constructor(jsonStr: String) : super(jsonStr)

    constructor(jsonObj: JSONObject) : super(jsonObj)

    companion object {
        private const val DEFAULT_CHUNK_SIZE = 512000
        private const val serialVersionUID = -6841111818213953474L
    }

}
