/*
 * Parses an upload discovery response into one UploadDiscoveryInfo per media type, read from the
 * video, image, dm_video, dm_pic and panorama_image keys. The top-level watermark is copied onto
 * each entry that is created, so every per-type info carries the same value.
 */
package com.sina.wbsupergroup.composer.send.upload

import com.sina.weibo.wcff.exception.WeiboParseException
import com.sina.weibo.wcff.model.JsonDataObject
import org.json.JSONObject
import java.io.Serializable

class UploadDiscoveryInfoList : JsonDataObject, Serializable {

    var waterMark: String? = null //水印

    var videoInfo: UploadDiscoveryInfo? = null

    var imageInfo: UploadDiscoveryInfo? = null

    var dmVideoInfo: UploadDiscoveryInfo? = null

    var dmPicInfo: UploadDiscoveryInfo? = null

    var panoramaImageInfo: UploadDiscoveryInfo? = null

    /**
     * Not set by the parsing here; it stays false unless a caller changes it.
     */
    var isExpired: Boolean = false

    constructor() {}

    constructor(jsonStr: String) : super(jsonStr) {}

    override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        // optString gives an empty string when watermark is absent, so the value copied to each
        // entry is never null after parsing.
        waterMark = jsonObj.optString("watermark")
        // If any entry's constructor throws WeiboParseException, the later keys are skipped,
        // entries already built are kept and the object is still returned.
        try {
            val videoObj = jsonObj.optJSONObject("video")
            // A missing key leaves the matching field null, so callers must null-check each media
            // type.
            if (null != videoObj) {
                videoInfo = UploadDiscoveryInfo(videoObj)
                videoInfo!!.waterMark = waterMark
            }
            val imageObj = jsonObj.optJSONObject("image")
            if (null != imageObj) {
                imageInfo = UploadDiscoveryInfo(imageObj)
                imageInfo!!.waterMark = waterMark
            }
            val dmVideoObj = jsonObj.optJSONObject("dm_video")
            if (null != dmVideoObj) {
                dmVideoInfo = UploadDiscoveryInfo(dmVideoObj)
                dmVideoInfo!!.waterMark = waterMark
            }
            val dmPicObj = jsonObj.optJSONObject("dm_pic")
            if (null != dmPicObj) {
                dmPicInfo = UploadDiscoveryInfo(dmPicObj)
                dmPicInfo!!.waterMark = waterMark
            }
            val panoramaImageObj = jsonObj.optJSONObject("panorama_image")
            if (null != panoramaImageObj) {
                panoramaImageInfo = UploadDiscoveryInfo(panoramaImageObj)
                panoramaImageInfo!!.waterMark = waterMark
            }
        } catch (e: WeiboParseException) {
        }

        return this
    }

    companion object {
        private const val serialVersionUID = -6018253557773202110L
    }
}
