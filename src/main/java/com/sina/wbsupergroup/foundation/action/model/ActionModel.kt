/*
 * Holds one action parsed from JSON: its type and path, optional params and act_log, toast
 * settings, auto_act and whether login is needed. It is Serializable, and each of the three
 * activities here reads it back from the "action_model" intent extra. `initFromJsonObject` fills
 * every field in one pass, and `bind` attaches the owner afterwards.
 */
package com.sina.wbsupergroup.foundation.action.model

import com.google.gson.annotations.SerializedName
import com.sina.wbsupergroup.sdk.log.ActionLog
import com.sina.weibo.wcff.model.JsonDataObject
import com.tencent.mmkv.MMKV
import java.io.Serializable
import org.json.JSONObject

class ActionModel : JsonDataObject, Serializable {

    lateinit var type: String

    lateinit var path: String

    @SerializedName("params")
    var params: ActionParams? = null

    @SerializedName("auto_act")
    var autoAct: Int = 0

    @SerializedName("toast_loading")
    var toastLoading: Int = 0

    @SerializedName("toast_msg")
    lateinit var toastMsg: String

    var actionLog: ActionLog? = null

    var actionOwner: ActionOwner? = null
        private set

    var bizModel: ActionBizModel? = null

    /**
     * Starts as true only for models built with no argument. Parsing turns it false unless
     * need_login is exactly 1.
     */
    var needLogin = true

    /**
     * Leaves type, path and toastMsg unassigned, so reading them before parsing throws
     * UninitializedPropertyAccessException.
     */
    constructor() : super()

    // Parsed after the property initializers run, so they don't reset the parsed values.
    constructor(jsonStr: String) : super() {
        initFromJsonString(jsonStr)
    }

    constructor(jsonObj: JSONObject) : super() {
        initFromJsonObject(jsonObj)
    }

    override fun initFromJsonObject(jsonObj: JSONObject): JsonDataObject {
        // org.json's optString gives "" for a missing key and optInt gives 0. An absent key
        // therefore still assigns every lateinit field.
        type = jsonObj.optString("type")
        path = jsonObj.optString("path")
        needLogin = jsonObj.optInt("need_login") == 1
        toastLoading = jsonObj.optInt("toast_loading")
        toastMsg = jsonObj.optString("toast_msg")
        autoAct = jsonObj.optInt("auto_act")

        val paramsJsonObj = jsonObj.optJSONObject("params")
        if (paramsJsonObj != null) {
            params = ActionParams(paramsJsonObj)
            // For the check-in path the stored "calendar_remind" flag is added as open_remind "1"
            // or "0". This only happens when a params object is present.
            if (path == "/operation/checkin") {
                val remind = if (MMKV.defaultMMKV().decodeBool("calendar_remind", false)) "1" else "0"
                params!!.addParams("open_remind", remind)
            }
        }
        val actionLogJsonOBj = jsonObj.optJSONObject("act_log")
        if (actionLogJsonOBj != null) {
            actionLog = ActionLog(actionLogJsonOBj)
        }
        return this
    }



    /**
     * The owner can only be set here, because the setter is private.
     */
    fun bind(owner: ActionOwner) {
        this.actionOwner = owner
    }

    companion object {
        const val TYPE_LINK = "link"
        const val TYPE_REQUEST = "request"
        const val TYPE_BROADCAST = "broadcast"
        const val TYPE_ALERT = "alert"
        const val TYPE_TOAST = "toast"
        const val TYPE_SHEET = "sheet"
        const val TYPE_DIALOG = "dialogSure"
        const val TYPE_POP = "pop"
        const val TYPE_LOCAL = "local"
        const val SHOW_LOADING_TOAST = 1
    }
}
