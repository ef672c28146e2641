/*
 * Holds a keyword shown on a post: its title, a scheme to open, and icons placed before and after
 * it. Values come from a JSON object through initFromJsonObject or from setters. The getters
 * return the fields as stored.
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class MBlogKeyword extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 4397718329164218188L;
    /**
     * Key names for this object's fields. Parsing instead reads the short keys title, scheme,
     * icon_front and icon_rear.
     */
    public static final String MBLOG_KEYWORD_TITLE = "mblog_keyword_title";
    public static final String MBLOG_KEYWORD_SCHEME = "mblog_keyword_scheme";
    public static final String MBLOG_KEYWORD_ICON_FRONT = "mblog_keyword_icon_front";
    public static final String MBLOG_KEYWORD_ICON_REAR = "mblog_keyword_icon_rear";

    public String title;
    public String scheme;
    public String icon_front;
    public String icon_rear;

    public MBlogKeyword() {
    }

    public MBlogKeyword(JSONObject jsonObject) {
        super(jsonObject);
    }

    public MBlogKeyword(String jsonString) {
        super(jsonString);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject json) {
        // A null object yields null and no field changes. A missing key leaves an empty string in
        // its field, not null.
        if (json == null) {
            return null;
        }
        this.title = json.optString("title");
        this.scheme = json.optString("scheme");
        this.icon_front = json.optString("icon_front");
        this.icon_rear = json.optString("icon_rear");
        return this;
    }

    public String getIcon_front() {
        return icon_front;
    }

    public String getIcon_rear() {
        return icon_rear;
    }

    public String getScheme() {
        return scheme;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon_front(String icon_front) {
        this.icon_front = icon_front;
    }

    public void setIcon_rear(String icon_rear) {
        this.icon_rear = icon_rear;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
