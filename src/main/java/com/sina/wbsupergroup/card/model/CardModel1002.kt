/*
 * Parses a topic card whose "group" array becomes TopicItem entries. Each entry carries a title,
 * picture, description, scheme and act log.
 */
package com.sina.wbsupergroup.card.model

import org.json.JSONObject

class CardModel1002 : PageCardInfo {
    lateinit var topicItems: MutableList<TopicItem>

    constructor() : super() {}

    /**
     * A null argument throws at the !! before the superclass runs.
     */
    constructor(jsonObj: JSONObject?) : super(jsonObj!!) {}

    constructor(jsonStr: String?) : super(jsonStr!!) {}

    override fun initFromJsonObject(jsonObj: JSONObject): PageCardInfo {
        super.initFromJsonObject(jsonObj)
        val groupArray = jsonObj.optJSONArray("group")
        // The list is reset on each parse, so it ends up empty rather than unset when "group" is
        // missing or empty.
        topicItems = ArrayList()
        if (groupArray != null && groupArray.length() > 0) {
            for (i in 0 until groupArray.length()) {
                // Entries that are not JSON objects are skipped. Missing keys inside an entry
                // become empty strings through optString.
                if (groupArray.optJSONObject(i) != null) {
                    val itemJson = groupArray.optJSONObject(i)
                    val title = itemJson.optString("item_title")
                    val pic = itemJson.optString("pic")
                    val desc = itemJson.optString("item_desc")
                    val scheme = itemJson.optString("scheme")
                    val actLog = itemJson.optString("act_log")
                    topicItems.add(TopicItem(title, pic, desc, scheme, actLog))
                }
            }
        }
        return this
    }
}
