/*
 * Parses the composer's common response into a section model and an optional tooltip model.
 * Parsing also links the two models.
 */
package com.sina.wbsupergroup.composer.model

import android.text.TextUtils
import com.sina.weibo.wcff.model.JsonDataObject
import org.json.JSONObject

class CommonDataModel : JsonDataObject() {
    lateinit var sectionModel: SectionModel
    var tooltipModel: TooltipModel? = null

    override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        var jsonObject = jsonObj.optJSONObject("section")
        sectionModel = SectionModel(jsonObject)
        jsonObject = jsonObj.optJSONObject("tips")
        // The tooltip exists only when "tips" is an object. Example: with two section items and
        // tip_content "hi", hasSection becomes true and the divider is hidden.
        if (jsonObject != null) {
            tooltipModel = TooltipModel(jsonObject)
            if (sectionModel.sectionItemModels != null) {
                val sectionItemModels = sectionModel.sectionItemModels
                if (sectionItemModels != null && !sectionItemModels.isEmpty()) {
                    tooltipModel?.hasSection = true
                }
            }
            if (!TextUtils.isEmpty(tooltipModel?.tipContent)) {
                sectionModel.hideDivider = true
            }
        }
        return this
    }
}
