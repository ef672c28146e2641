/*
 * Parses a two-column video card. After the base card fields are read, the first two entries of
 * the "items" array fill a fixed pair of VideoBean slots. Each slot's scheme is tagged with the
 * card's own item id through optScheme.
 */
package com.sina.wbsupergroup.card.model

import java.io.Serializable

import org.json.JSONObject

class CardVideo2Col : PageCardInfo {

    private val column = 2

    /**
     * Both slots exist from construction, so a missing or non-object entry leaves that slot with
     * empty strings, and entries past index 1 are ignored.
     */
    val videoList: Array<VideoBean> = Array(column) { VideoBean() }

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        val items = jsonObj.optJSONArray("items")
        for (i in 0 until column) {
            val item = items?.optJSONObject(i) ?: continue
            videoList[i].apply {
                cover = item.optString("cover_url")
                counts = item.optString("play_num")
                duration = item.optString("video_duration")
                title = item.optString("video_title")
                desc = item.optString("video_desc")
                scheme = optScheme(itemid, item.optString("scheme"))
            }
        }
        return this
    }

    class VideoBean : Serializable {
        var cover: String = ""
        var counts: String = ""
        var duration: String = ""
        var title: String = ""
        var desc: String = ""
        var scheme: String = ""
    }

    constructor()
    constructor(jsonStr: String) : super(jsonStr) {
        initFromJsonString(jsonStr)
    }
    constructor(jsonObj: JSONObject) : super(jsonObj) {
        initFromJsonObject(jsonObj)
    }
}
