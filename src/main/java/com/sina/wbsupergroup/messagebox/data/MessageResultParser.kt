/*
 * Turns a JSON response body into a MessageResult. parse reads the top-level "msg_data" array and
 * the "info" object, and hands each message object to parseMessageItemItem. That method assembles
 * the nested Title, Content, AdditionContent, button and media parts. Missing keys mostly become
 * empty strings or null parts rather than errors, and entries that are not JSON objects or fail
 * card parsing are dropped.
 */
package com.sina.wbsupergroup.messagebox.data

import com.sina.weibo.exception.WeiboApiException
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.sdk.models.MblogCard
import com.sina.weibo.wcff.exception.WeiboParseException
import com.sina.weibo.wcff.network.IResponse
import com.sina.weibo.wcff.network.IResultParser

import java.lang.reflect.Type

import org.json.JSONArray
import org.json.JSONObject

class MessageResultParser : IResultParser<MessageResult> {

    /**
     * JSONObject(data) throws JSONException on malformed text; that exception is not caught here.
     */
    override fun parse(response: IResponse, type: Type?): MessageResult {
        val data = response.string
        val jsonObject = JSONObject(data)
        val messageJSONArray: JSONArray? = jsonObject.optJSONArray("msg_data")
        // Stays null when "msg_data" is absent, but becomes an empty list when the array is
        // present and empty.
        var messageList: List<MessageItem>? = null
        if (messageJSONArray != null) {
            val messageItemList = arrayListOf<MessageItem>()
            for (i in 0 until messageJSONArray.length()) {
                // Entries that are not objects are skipped, so an array of three items with one
                // string yields two MessageItems.
                val messageJSONObject = messageJSONArray.optJSONObject(i) ?: continue
                messageItemList.add(parseMessageItemItem(messageJSONObject))
            }
            messageList = messageItemList.toList()
        }
        // optString returns "" for a missing key, and the elvis covers a missing "info", so
        // sinceId and remindText are never null here.
        val sinceId = jsonObject.optJSONObject("info")?.optString("since_id") ?: ""
        val remindText = jsonObject.optJSONObject("info")?.optString("remind_text") ?: ""
        return MessageResult(sinceId, messageList, remindText)
    }

    /**
     * Scalar fields use optString and default to "" when the key is missing.
     */
    private fun parseMessageItemItem(it: JSONObject): MessageItem {
        val msgType = it.optString("msg_type")
        val id = it.optString("id")
        val actLog = it.optString("act_log")
        val createdat = it.optString("created_at")
        val tag = it.optString("tag")
        val scheme = it.optString("scheme")
        var title: Title? = null
        val titleJSONObject = it.optJSONObject("title")
        val titleUrlStructJSONArray = titleJSONObject?.optJSONArray("url_struct")
        // With a "url_struct" array, Title gets a list of cards, empty if none parse. Without the
        // array, the list is null. Without "title", title stays null.
        if (titleJSONObject != null && titleUrlStructJSONArray != null) {
            var titleUrlStructList: ArrayList<MblogCard>? = null
            titleUrlStructList = ArrayList()
            for (i in 0 until titleUrlStructJSONArray.length()) {
                val mblogCard = titleUrlStructJSONArray.optJSONObject(i) ?: continue
                // A card whose constructor throws WeiboParseException is left out; the remaining
                // cards are still kept.
                try {
                    val mblogCardT = MblogCard(mblogCard)
                    titleUrlStructList.add(mblogCardT)
                } catch (e: WeiboParseException) {
                    continue
                }
            }
            title = Title(
                titleJSONObject.optString("avatar_pic"),
                titleJSONObject.optString("avatar_scheme"),
                titleJSONObject.optInt("avatar_type"),
                titleJSONObject.optString("text"),
                titleUrlStructList
            )
        } else if (titleJSONObject != null) {
            title = Title(
                titleJSONObject.optString("avatar_pic"),
                titleJSONObject.optString("avatar_scheme"),
                titleJSONObject.optInt("avatar_type"),
                titleJSONObject.optString("text"),
                null
            )
        }
        var commonButtonJson: CommonButtonJson? = null
        // If CommonButtonJson throws WeiboApiException, the button stays null and the rest of the
        // item is still returned.
        try {
            val cbjo = it.optJSONObject("button")
            if (cbjo != null) {
                commonButtonJson = CommonButtonJson(cbjo)
            }
        } catch (e: WeiboApiException) {
        }
        var content: Content? = null
        val contentJSONObject = it.optJSONObject("content")
        val urlStructJSONArray = contentJSONObject?.optJSONArray("url_struct")
        // Same scheme as the title: a card list when "url_struct" exists, null otherwise, and no
        // Content without "content".
        if (contentJSONObject != null && urlStructJSONArray != null) {
            var urlStructList: ArrayList<MblogCard>? = null
            urlStructList = ArrayList()
            for (i in 0 until urlStructJSONArray.length()) {
                val mblogCard = urlStructJSONArray.optJSONObject(i) ?: continue
                try {
                    val mblogCardT = MblogCard(mblogCard)
                    urlStructList.add(mblogCardT)
                } catch (e: WeiboParseException) {
                    continue
                }
            }
            content = Content(
                contentJSONObject.optString("id"),
                contentJSONObject.optString("text"),
                contentJSONObject.optString("own_text"),
                urlStructList
            )
        } else if (contentJSONObject != null) {
            content = Content(
                contentJSONObject.optString("id"),
                contentJSONObject.optString("text"),
                contentJSONObject.optString("own_text"),
                null
            )
        }
        var additionContent: AdditionContent? = null
        val additionContentJSONObject = it.optJSONObject("addition_content")
        if (additionContentJSONObject != null) {
            additionContent = AdditionContent(
                additionContentJSONObject.optString("pic_url"),
                additionContentJSONObject.optString("title"),
                additionContentJSONObject.optString("reply_scheme")
            )
        }
        val statusJSONObject = it.optJSONObject("status")
        // Unlike the other string fields, mbid is null rather than "" when "status" is absent.
        val mbid = statusJSONObject?.optString("id")
        val screenName = it.optString("screen_name")
        val mediaJSONObject = it.optJSONObject("medias")
        val mediaType = mediaJSONObject?.optJSONArray("media_url_struct")
        // Null when "medias" or its "media_url_struct" array is missing; an empty list when the
        // array has no object entries.
        val mediaList: List<MediaUrlStructItem>? = if (mediaJSONObject != null && mediaType != null) {
            val mList: ArrayList<MediaUrlStructItem> = arrayListOf()
            for (m in 0..mediaType.length()) {
                // optJSONObject returns null for any index without a JSON object, and such indices
                // add nothing.
                val j = mediaType.optJSONObject(m)
                if (j != null) {
                    val mediaItem =
                        MediaUrlStructItem(j.optString("url"), j.optString("type"))
                    mList.add(mediaItem)
                }
            }
            mList.toList()
        } else {
            null
        }
        return MessageItem(
            msgType, id, actLog, createdat, tag, scheme, title, content, commonButtonJson, additionContent, mbid, screenName, mediaList
        )
    }
}
