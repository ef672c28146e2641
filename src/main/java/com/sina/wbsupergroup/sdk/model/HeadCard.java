/*
 * Abstract base for header cards that parses the two shared keys, head_type and head_type_name.
 * Subclasses such as LandscapeTabHead add their own fields, and HeadCardFactory chooses which one
 * to build.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 头图card的基类
 */
public abstract class HeadCard extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = -4061439614206641107L;
    private int head_type;
    private String head_type_name;

    /**
     * Returns null for null input; a missing head_type reads as 0 and a missing head_type_name as
     * an empty string.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        head_type = jsonObject.optInt("head_type");
        head_type_name = jsonObject.optString("head_type_name");

        return this;
    }

    public HeadCard() {
    }

    public HeadCard(JSONObject jsonObject) {
        super(jsonObject);
    }

    public HeadCard(String jsonString) {
        super(jsonString);
    }

    public int getHead_type() {
        return head_type;
    }

    public String getHead_type_name() {
        return head_type_name;
    }

    public void setHead_type(int head_type) {
        this.head_type = head_type;
    }

    public void setHead_type_name(String head_type_name) {
        this.head_type_name = head_type_name;
    }
}
