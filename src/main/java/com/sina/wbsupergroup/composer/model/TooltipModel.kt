/*
 * Tooltip parsed from the "tips" object; CommonDataModel sets hasSection after parsing.
 */
package com.sina.wbsupergroup.composer.model

import com.sina.weibo.wcff.model.JsonDataObject
import java.io.Serializable
import kotlin.jvm.JvmOverloads
import org.json.JSONObject

public class TooltipModel @JvmOverloads constructor(jsonObj: JSONObject) : JsonDataObject(jsonObj),
    Serializable {
    lateinit var tipContent: String
    lateinit var tipIcon: String
    var hasSection = false
    override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        // Missing keys give empty strings, which CommonDataModel treats as having no tip.
        tipContent = jsonObj.optString("tip_content") ?: ""
        tipIcon = jsonObj.optString("tip_icon") ?: ""

        return this
    }
}
