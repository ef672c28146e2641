/*
 * Models the bottom strip of a header card: a title and a description, each with its own scheme, a
 * list of description icon strings and an optional BottomCardBtn. initFromJsonObject reads the
 * flat keys, copies the desc_icons array and builds the nested button from the button object.
 */
package com.sina.wbsupergroup.card.supertopic.models;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomCard extends JsonDataObject implements Serializable {

    private String title;
    private String titleScheme;
    private String desc;
    private List<String> descIcons;
    private String descScheme;
    private BottomCardBtn bottomCardBtn;

    /**
     * The no-arg constructor leaves every field null until initFromJsonObject is called.
     */
    public BottomCard() {}

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        titleScheme = jsonObject.optString("title_scheme");
        desc = jsonObject.optString("desc");
        // desc_icons is optional; when it is absent or not an array, descIcons stays null rather
        // than empty, so getDescIcons callers must null-check. For ["a","b"] the list is pre-sized
        // to 2 and filled in order.
        JSONArray descIconsArray = jsonObject.optJSONArray("desc_icons");
        if (descIconsArray != null) {
            int length = descIconsArray.length();
            descIcons = new ArrayList<>(length);
            for (int index = 0; index < length; index++) {
                descIcons.add(descIconsArray.optString(index));
            }
        }
        descScheme = jsonObject.optString("desc_scheme");
        JSONObject buttonJsonObject = jsonObject.optJSONObject("button");
        if (buttonJsonObject != null) {
            bottomCardBtn = new BottomCardBtn(buttonJsonObject);
        }
        return this;
    }

    public BottomCard(String json) {
        super(json);
    }

    public BottomCard(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getTitle() {
        return title;
    }

    public String getTitleScheme() {
        return titleScheme;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getDescIcons() {
        return descIcons;
    }

    public String getDescScheme() {
        return descScheme;
    }

    public BottomCardBtn getBottomCardBtn() {
        return bottomCardBtn;
    }
}
