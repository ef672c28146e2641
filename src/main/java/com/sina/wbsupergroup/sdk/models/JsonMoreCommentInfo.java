/*
 * Models the "more comments" block of a comment, holding a scheme, a plain text, a highlighted
 * text and a list of users parsed from "user_list". initFromJsonObject fills these from an
 * org.json object and returns this instance. JsonComment builds one of these when its source JSON
 * has a "more_info" object.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMoreCommentInfo extends JsonDataObject
        implements Serializable {

    private static final long serialVersionUID = -4195490145452094570L;

    private String scheme;

    @SerializedName("user_list")
    private List<JsonUserInfo> userList;

    private String text;

    @SerializedName("highlight_text")
    private String highlightText;

    public JsonMoreCommentInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {

        // A null input leaves all fields null and still returns this.
        if (jsonObject != null) {
            scheme = jsonObject.optString("scheme");
            JSONArray jsonArray = jsonObject.optJSONArray("user_list");
            // The list is created even when "user_list" is absent, so getUserList is non-null
            // after any non-null parse. Users are appended, so a second parse adds to the users
            // already there. Elements that are not objects are skipped.
            if (userList == null) {
                userList = new ArrayList<JsonUserInfo>();

            }
            if (jsonArray != null) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemJsonObj = jsonArray.optJSONObject(i);
                    if (itemJsonObj != null) {
                        JsonUserInfo userInfo = new JsonUserInfo(itemJsonObj);
                        userList.add(userInfo);
                    }
                }
            }

            // optString yields "" for a missing key, so after a non-null parse text and
            // highlightText are never null.
            text = jsonObject.optString("text");
            highlightText = jsonObject.optString("highlight_text");
        }
        return this;

    }

    public String getHighlightText() {
        return highlightText;
    }

    public String getScheme() {
        return scheme;
    }

    public String getText() {
        return text;
    }

    public List<JsonUserInfo> getUserList() {
        return userList;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserList(List<JsonUserInfo> userList) {
        this.userList = userList;
    }
}
