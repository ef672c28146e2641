/*
 * Models a title line on a post: its text, icon, group id, colors, an action type and a list of
 * clickable MBlogTitleInfo parts. initFromJsonObject fills the fields from JSON and builds one
 * title part for each element of the structs array. getBaseColorResId maps the numeric base color
 * to an Android color resource.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MBlogTitle extends JsonDataObject implements Serializable {

    /**
     * Values of base_color that getBaseColorResId recognises. Each must match exactly, because the
     * switch does not treat them as bits that can be combined.
     */
    public static final int BASE_COLOR_SUBTITLE = 1;
    public static final int BASE_COLOR_HIGHLIGHT = 2;
    public static final int BASE_COLOR_LINK = 4;
    public static final String ACTION_TYPE_NAME = "action_type";

    private static final long serialVersionUID = 488915069899047819L;

    public String text;
    public String icon_url;
    public String gid;

    public int base_color;
    public int highlight_color;

    public List<MBlogTitleInfo> structs;
    /**
     * Written only by getBaseColorResId, which overwrites it on each call.
     */
    public int baseColorResId;

    @SerializedName(ACTION_TYPE_NAME)
    public int actionType;

    public MBlogTitle(JSONObject jsonObject) {
        super(jsonObject);
    }

    public MBlogTitle(String jsonString) {
        super(jsonString);
    }

    public MBlogTitle() {
    }


    @Override
    public JsonDataObject initFromJsonObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        this.text = json.optString("text");
        this.icon_url = json.optString("icon_url");
        JSONArray ja = json.optJSONArray("structs");
        this.gid = json.optString("gid");

        this.base_color = json.optInt("base_color");
        this.highlight_color = json.optInt("highlight_color");
        // A missing action_type gives -1, not the 0 that the other integer fields get.
        this.actionType = json.optInt(ACTION_TYPE_NAME, -1);

        // An existing list is kept. Parsing into an object that already has title parts therefore
        // appends the new parts after the old ones.
        if (structs == null) {
            structs = new ArrayList<>();
        }

        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                // Each array position becomes one title part, including positions whose value is
                // not a JSON object.
                MBlogTitleInfo titleInfo = new MBlogTitleInfo(ja.optJSONObject(i));
                structs.add(titleInfo);
            }
        }
        return this;
    }

    public int getActionType() {
        return actionType;
    }

    public int getBaseColor() {
        return base_color;
    }

    /**
     * Maps base_color to a color resource and stores it in baseColorResId. For example, 2 gives
     * the highlight color, while 3, 0 or any other unlisted value falls to the button text color.
     */
    public int getBaseColorResId() {
        switch (base_color) {
            case BASE_COLOR_SUBTITLE:
                baseColorResId = R.color.main_content_subtitle_text_color;
                break;
            case BASE_COLOR_HIGHLIGHT:
                baseColorResId = R.color.main_highlight_text_color;
                break;
            case BASE_COLOR_LINK:
                baseColorResId = R.color.main_link_text_color;
                break;
            default:
                baseColorResId = R.color.main_content_button_text_color;
                break;
        }
        return baseColorResId;
    }

    public String getGid() {
        return gid;
    }

    public int getHighlightColor() {
        return highlight_color;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getTitle() {
        return text;
    }

    public List<MBlogTitleInfo> getTitleInfos() {
        return structs;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setBaseColor(int base_color) {
        this.base_color = base_color;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setHighlightColor(int highlight_color) {
        this.highlight_color = highlight_color;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setTitle(String text) {
        this.text = text;
    }

    public void setTitleInfos(List<MBlogTitleInfo> structs) {
        this.structs = structs;
    }

}
