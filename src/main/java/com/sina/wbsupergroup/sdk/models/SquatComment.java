/*
 * Parsed squat data: a number, an icon list, an auto-comment flag, a nested SquatInfo and a
 * button, all filled by initFromJsonObject from one JSON object. Nested parts are built only when
 * their keys are present, so the getters may return null.
 */
package com.sina.wbsupergroup.sdk.models;

import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquatComment extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = -8286590191530698583L;
    public SquatInfo squatInfo;
    public int autoComment;
    private List<String> descIcons;
    private int squatNumber;

    private CommonButtonJson squatCommentButton;

    public SquatComment() {
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        squatNumber = jsonObject.optInt("squat_number");

        // The list is sized to the array and replaced only when desc_icons holds an array.
        // Otherwise the previous value stays, which is null for a new object.
        JSONArray iconArray = jsonObject.optJSONArray("desc_icons");
        if (iconArray != null) {
            int len = iconArray.length();
            descIcons = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                descIcons.add(iconArray.optString(i));
            }
        }

        autoComment = jsonObject.optInt("auto_comment");

        JSONObject squatInfoObject = jsonObject.optJSONObject("squat_info");

        if (squatInfoObject != null) {
            squatInfo = new SquatInfo(squatInfoObject);
        }

        // button is read with optString, so an object value arrives as its JSON text and is passed
        // to the String constructor. An empty or absent value leaves the button unset.
        String buttonStr = jsonObject.optString("button");
        if (!TextUtils.isEmpty(buttonStr)) {
            squatCommentButton = new CommonButtonJson(buttonStr);
        }
        return this;
    }

    public SquatComment(String jsonStr) {
        super(jsonStr);
    }

    public SquatComment(JSONObject jsonObj) {
        super(jsonObj);
    }

    public List<String> getDescIcons() {
        return descIcons;
    }

    public int getSquatNumber() {
        return squatNumber;
    }

    public CommonButtonJson getSquatCommentButton() {
        return squatCommentButton;
    }

    public void setDescIcons(List<String> descIcons) {
        this.descIcons = descIcons;
    }

    public void setSquatNumber(int squatNumber) {
        this.squatNumber = squatNumber;
    }

    public void setSquatCommentButton(CommonButtonJson squatCommentButton) {
        this.squatCommentButton = squatCommentButton;
    }
}
