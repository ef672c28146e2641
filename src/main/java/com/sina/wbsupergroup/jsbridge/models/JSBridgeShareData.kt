/*
 * Turns a share-request JSON string into a JSBridgeShareData holder whose fields are plain mutable
 * properties. The companion build reads the top-level keys, an optional external object that
 * becomes a ShareContent, and an optional act_log object; no other member of the class has logic.
 */
package com.sina.wbsupergroup.jsbridge.models

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

class JSBridgeShareData {
    var shareUrl: String? = null
    var shareContent: ShareContent? = null
    var isHideWxFriends = false
    var shareComposer: String? = null
    var pageTitle: String? = null
    var pageId: String? = null
    var actionLog: JSONObject? = null
    var title: String? = null
    var desc: String? = null
    var isHideBrowserTools = false

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun build(json: String?): JSBridgeShareData {
            val shareData = JSBridgeShareData()
            // A null or empty string yields an instance with all defaults: null strings and false
            // flags. Text that is not valid JSON makes the JSONObject constructor throw
            // JSONException to the caller.
            if (TextUtils.isEmpty(json)) return shareData
            val jsonObject = JSONObject(json)
            val pageId = jsonObject.optString("page_id")
            val pageTitle = jsonObject.optString("page_title")
            val shareUrl = jsonObject.optString("share_url", "")
            // The sheet_title and sheet_subtitle keys end up in title and desc; absent keys read
            // as empty strings rather than null.
            val shareTitle = jsonObject.optString("sheet_title")
            val shareDesc = jsonObject.optString("sheet_subtitle")
            val shareComposer = jsonObject.optString("share_composer")
            // Only the exact value 1 sets a flag; for example, share_style 2 or a missing key
            // gives false.
            val isHideBrowserTools = jsonObject.optInt("share_style", 0) == 1
            val isHideWxFriends = jsonObject.optInt("hide_wx_friends", 0) == 1
            // shareContent stays null unless external is a JSON object; here its desc key fills
            // description, whereas ShareContent.initFromJson reads a key named description.
            jsonObject.optJSONObject("external")?.let { externalJson ->
                val externalTitle = externalJson.optString("title")
                val externalIcon = externalJson.optString("icon")
                val externalDesc = externalJson.optString("desc")
                val externalSms = externalJson.optString("sms")
                val content = ShareContent().apply {
                    title = externalTitle
                    icon = externalIcon
                    description = externalDesc
                    sms = externalSms
                }
                shareData.shareContent = content
            }
            // actionLog is set only when act_log is a JSON object, otherwise it keeps its null
            // default.
            jsonObject.optJSONObject("act_log")?.let {
                shareData.actionLog = it
            }
            shareData.pageId = pageId
            shareData.pageTitle = pageTitle
            shareData.shareUrl = shareUrl
            shareData.title = shareTitle
            shareData.desc = shareDesc
            shareData.shareComposer = shareComposer
            shareData.isHideBrowserTools = isHideBrowserTools
            shareData.isHideWxFriends = isHideWxFriends
            return shareData
        }
    }
}
