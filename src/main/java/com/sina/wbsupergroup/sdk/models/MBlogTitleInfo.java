/*
 * Represents one clickable part of a title: a name, a scheme, an action log object and a VIP
 * reminder flag, filled from a JSON object. The getters turn a missing name or action log into an
 * empty string.
 */
package com.sina.wbsupergroup.sdk.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class MBlogTitleInfo extends JsonDataObject implements Serializable {
    public static final String MBLOG_TITLE_INFO_NAME = "title_info_name";
    public static final String MBLOG_TITLE_INFO_SCHEME = "title_info_scheme";
    private static final long serialVersionUID = -7184899299452045227L;
    public String name;
    public String scheme;
    public JSONObject actionlog;
    @SerializedName("isvipreminder")
    public boolean isVipReminder;

    public MBlogTitleInfo() {
    }

    public MBlogTitleInfo(JSONObject jobj) {
        super(jobj);
    }

    /**
     * Returns the action log serialized back to JSON text, or "" when the object had none.
     */
    public String getActionlog() {
        return actionlog != null ? actionlog.toString() : "";
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isVipReminder() {
        return isVipReminder;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        this.name = json.optString("name");
        this.scheme = json.optString("scheme");
        this.actionlog = json.optJSONObject("actionlog");

        // Read as a string, so both a JSON boolean and a text value are accepted. The match
        // ignores case: "TRUE" gives true, while "1", "yes" or a missing key give false.
        String isRemind = json.optString("isvipreminder");
        if (!TextUtils.isEmpty(isRemind) && "true".equals(isRemind.toLowerCase())) {
            isVipReminder = true;
        } else {
            isVipReminder = false;
        }
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setVipReminder(boolean isVipReminder) {
        this.isVipReminder = isVipReminder;
    }
}
