/*
 * Holds a placeholder row's occupied_type and actionName; FloorCommentList turns TYPE_EMPTY_VIEW
 * into a height-only row and TYPE_DIVIDER into a row that shows actionName.
 */
package com.sina.wbsupergroup.feed.detail.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentDividerData implements Serializable {

    public static final int TYPE_DIVIDER = 10; //分割线
    public static final int TYPE_EMPTY_VIEW = 11; //空的view，仅展示高度

    private int occupiedType; //不同的占位类型，文字，分割线，空的view
    private String actionName; //占位控件的文字

    public CommentDividerData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A missing key gives 0, which matches neither constant, so FloorCommentList adds no row
        // for it.
        occupiedType = jsonObject.optInt("occupied_type");
        actionName = jsonObject.optString("actionName");
    }

    public int getOccupiedType() {
        return occupiedType;
    }

    public String getActionName() {
        return actionName;
    }
}
