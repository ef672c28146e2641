/*
 * One selectable section entry parsed from JSON, with its id, title, icons, type, disable flag and
 * optional subtitle list.
 */
package com.sina.wbsupergroup.composer.model

import com.sina.weibo.wcff.model.JsonDataObject
import java.io.Serializable
import org.json.JSONObject

public class SectionItemModel(jsonObj: JSONObject) : JsonDataObject(jsonObj), Serializable {
    lateinit var sectionId: String
    lateinit var sectionTitle: String
    var iconNormal: String? = null
    var iconSelected: String? = null
    var disable = false
    var sectionType = 0
    var subTitles: MutableList<String>? = null
    /**
     * isSelected and score are never set by parsing and are left for callers.
     */
    var isSelected = false
        set
    var score = 0
    override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        sectionId = jsonObj.optString("section_id")
        sectionTitle = jsonObj.optString("section_title")
        iconNormal = jsonObj.optString("section_normal_icon")
        iconSelected = jsonObj.optString("section_selected_icon")
        sectionType = jsonObj.optInt("section_type")
        disable = jsonObj.optBoolean("disable")
        // subTitles stays null when "sub_titles" is absent, and becomes an empty list when the
        // array has no usable entries.
        val jsonArray = jsonObj.optJSONArray("sub_titles")
        if (jsonArray != null) {
            subTitles = ArrayList<String>()
            val size: Int = jsonArray.length()
            for (i in 0 until size) {
                val tagString = jsonArray.optString(i)
                // Empty entries are dropped, so ["a","","b"] yields [a, b].
                if (tagString != null && tagString.isNotEmpty()) {
                    subTitles!!.add(tagString)
                }
            }
        }
        return this
    }

    companion object {
          const val TYPE_DETAIL_SECTION_SCORE = 1
    }
}
