/*
 * Navigation header model that reads a title from "nav_title" and a button from "nav_button".
 */
package com.sina.wbsupergroup.feed.detail.model;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class ExtendHeadNavInfo extends JsonDataObject implements Serializable {
    /**
     * These Gson keys ("commonButtonJson", "navTitle") are not the JSON keys read in
     * initFromJsonObject ("nav_button", "nav_title").
     */
    @SerializedName("commonButtonJson")
    private CommonButtonJson commonButtonJson;
    @SerializedName("navTitle")
    private String navTitle;

    public ExtendHeadNavInfo(String source) {
        super(source);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        navTitle = jsonObject.optString("nav_title");
        // nav_button is read as a string and passed to CommonButtonJson's string constructor, so a
        // button object is created on every call, from "" when the key is absent.
        commonButtonJson = new CommonButtonJson(jsonObject.optString("nav_button"));
        return this;
    }


    public ExtendHeadNavInfo(JSONObject source) {
        super(source);
    }

    public CommonButtonJson getCommonButtonJson() {
        return commonButtonJson;
    }

    public String getNavTitle() {
        return navTitle;
    }

    public void setCommonButtonJson(CommonButtonJson commonButtonJson) {
        this.commonButtonJson = commonButtonJson;
    }

    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }
}
