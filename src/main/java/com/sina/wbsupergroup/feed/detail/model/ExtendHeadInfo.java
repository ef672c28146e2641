/*
 * Header info model filled from a JSONObject by initFromJsonObject. It takes icon, title, desc,
 * scheme, object_id, is_follow and an optional button. Fields are public and also have getters and
 * setters, so callers may read or write either way.
 */
package com.sina.wbsupergroup.feed.detail.model;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class ExtendHeadInfo extends JsonDataObject implements Serializable {
    public String icon;
    public String title;
    public String desc;
    public String scheme;
    public String object_id;
    public int is_follow;

    public CommonButtonJson getButton() {
        return mButton;
    }

    public void setButton(CommonButtonJson button) {
        mButton = button;
    }

    /**
     * The Gson annotation maps the JSON key "button" to this field when Gson parses the object;
     * initFromJsonObject sets it by hand from the same key.
     */
    @SerializedName("button")
    public CommonButtonJson  mButton;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getObjectId() {
        return object_id;
    }

    public void setObjectId(String object_id) {
        this.object_id = object_id;
    }

    public int getIsFollow() {
        return is_follow;
    }

    public void setIsFollow(int is_follow) {
        this.is_follow = is_follow;
    }

    /**
     * Leaves every field at its Java default: null strings, is_follow 0 and no button.
     */
    public ExtendHeadInfo() {

    }

    public ExtendHeadInfo(JSONObject obj) {
        super(obj);
    }

    public ExtendHeadInfo(String source) {
        super(source);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject obj) {
        // Null input returns null instead of this and leaves all fields as they were.
        if (obj == null) {
            return null;
        }
        // optString yields "" for a missing key and optInt yields 0 for is_follow, so absent keys
        // overwrite earlier values with these defaults.
        setIcon(obj.optString("icon"));
        setTitle(obj.optString("title"));
        setDesc(obj.optString("desc"));
        setScheme(obj.optString("scheme"));
        setObjectId(obj.optString("object_id"));
        setIsFollow(obj.optInt("is_follow"));
        // The button is only replaced when "button" holds an object; otherwise the previous value
        // stays, which is null on a fresh instance.
        if (obj.optJSONObject("button") != null) {
            setButton(new CommonButtonJson(obj.optJSONObject("button")));
        }
        return this;
    }
}
