/*
 * Section header parsed from JSON: a title, the selected id and the section items built from
 * "section_list".
 */
package com.sina.wbsupergroup.composer.model

import com.sina.weibo.wcff.model.JsonDataObject
import java.io.Serializable
import org.json.JSONObject

public class SectionModel(jsonObj: JSONObject) : JsonDataObject(jsonObj), Serializable {
    lateinit var title: String
    lateinit var selectId: String
    var sectionItemModels: MutableList<SectionItemModel>? = null
    var hideDivider = false
    override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        title = jsonObj.optString("title")
        selectId = jsonObj.optString("select_id")
        val jsonArray = jsonObj.optJSONArray("section_list")
        // A missing or empty list leaves sectionItemModels null, not empty. CommonDataModel relies
        // on that when it checks whether sections exist.
        if (jsonArray != null && jsonArray.length() > 0) {
            sectionItemModels = ArrayList<SectionItemModel>()
            val size = jsonArray.length()
            for (i in 0 until size) {
                val sectionObj = jsonArray.optJSONObject(i)
                // Entries that are not JSON objects are skipped. Three entries with one number
                // give two items.
                if (sectionObj != null) {
                    val sectionModel = SectionItemModel(sectionObj)
                    sectionItemModels!!.add(sectionModel)
                }
            }
        }
        return this
    }
}
