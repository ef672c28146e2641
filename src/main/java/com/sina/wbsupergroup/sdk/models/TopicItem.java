/*
 * Parses one topic entry (picture, name, scheme, container id, act_log, object id, border flag and
 * an optional button) from a JSON object into fields that Gson can also fill, because each
 * @SerializedName value matches the key read by hand. initFromJsonObject fills every field in one
 * pass. The button is the only nested value, and it is built only when its key holds a non-empty
 * string.
 */
package com.sina.wbsupergroup.sdk.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicItem extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = -6146075928065864412L;
    @SerializedName("pic")
    private String picUrl;
    private String name;
    private String scheme;
    @SerializedName("container_id")
    private String containerId;
    private String act_log;
    @SerializedName("obj_id")
    private String objectId;
    @SerializedName("show_border")
    private int showBorder;

    @SerializedName("button")
    private CommonButtonJson buttonModel;

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        this.picUrl = jsonObject.optString("pic");
        this.name = jsonObject.optString("name");
        this.scheme = jsonObject.optString("scheme");
        this.containerId = jsonObject.optString("container_id");
        this.act_log = jsonObject.optString("act_log");
        this.objectId = jsonObject.optString("obj_id");
        this.showBorder = jsonObject.optInt("show_border", 0);
        String buttonJsonString = jsonObject.optString("button");
        // If "button" is absent or empty, buttonModel keeps its old value, which is null on a new
        // object. Otherwise the raw string goes to CommonButtonJson(String).
        if (!TextUtils.isEmpty(buttonJsonString)) {
            buttonModel = new CommonButtonJson(buttonJsonString);
        }
        return this;
    }

    public boolean isShowBorder() {
        // Only the exact value 1 turns the border on, so 0, 2 or a missing key all give false.
        return showBorder == 1;
    }

    public TopicItem() {
    }

    public TopicItem(String json) {
        super(json);
    }

    public TopicItem(JSONObject o) {
        super(o);
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getAct_log() {
        return act_log;
    }

    public void setAct_log(String act_log) {
        this.act_log = act_log;
    }

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public CommonButtonJson getButtonModel() {
        return buttonModel;
    }

    public void setButtonModel(CommonButtonJson buttonModel) {
        this.buttonModel = buttonModel;
    }
}
