/*
 * Holds a left and a right string for a picture. They come either from a JSON object's "left" and
 * "right" keys or directly from the two-string constructor and the setters.
 */
package com.sina.wbsupergroup.pagecard;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 图片扩展信息
 */
public class PicInfoGroup extends JsonDataObject implements Serializable {

    private String left;
    private String right;

    public PicInfoGroup(JSONObject json) {
        super(json);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // optString returns an empty string for an absent key, so fields parsed here are never
        // null.
        left = jsonObject.optString("left");
        right = jsonObject.optString("right");
        return this;
    }

    public PicInfoGroup(String left, String right) {
        this.left = left;
        this.right = right;
    }

    /**
     * A null field, which the two-string constructor or a setter can leave, comes back as an empty
     * string.
     */
    public String getLeft() {
        return left == null ? "" : left;
    }

    public String getRight() {
        return right == null ? "" : right;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setRight(String right) {
        this.right = right;
    }
}
