/*
 * Extra button data for a status: title, scheme, pre-title, object id, follow flag and an optional
 * nested button. All are read from one JSON object by initFromJsonObject, and the annotations name
 * the same keys for Gson-based mapping.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class StatusExtraButton extends JsonDataObject implements Serializable {
    public String title;
    public String scheme;
    @SerializedName("pre_title")
    public String preTitle;
    @SerializedName("obj_id")
    public String objId;
    @SerializedName("is_follow")
    public boolean isFollow;

    private CommonButtonJson button;

    public StatusExtraButton() {
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // String fields become empty strings when their keys are missing.
        title = jsonObject.optString("title");
        scheme = jsonObject.optString("scheme");

        preTitle = jsonObject.optString("pre_title");
        objId = jsonObject.optString("obj_id");
        // optBoolean gives false when the key is absent, and it also accepts the strings "true"
        // and "false".
        isFollow = jsonObject.optBoolean("is_follow");

        // button must be a JSON object here; otherwise the field keeps its previous value, which
        // is null on a new object.
        JSONObject buttonObject = jsonObject.optJSONObject("button");
        if (buttonObject != null) {
            button = new CommonButtonJson(buttonObject);
        }
        return this;
    }

    public StatusExtraButton(String jsonStr) {
        super(jsonStr);
    }

    public StatusExtraButton(JSONObject jsonObj) {
        super(jsonObj);
    }

    public CommonButtonJson getButton() {
        return button;
    }

    public String getObjId() {
        return objId;
    }

    public String getPreTitle() {
        return preTitle;
    }

    public String getScheme() {
        return scheme;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setButton(CommonButtonJson button) {
        this.button = button;
    }

    /**
     * Updates the local follow flag only; nothing else in this class reacts to the change.
     */
    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setPreTitle(String preTitle) {
        this.preTitle = preTitle;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
