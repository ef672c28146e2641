/*
 * Holds the content of an empty-state card: an icon with its width and height, a description, a
 * sub-description and an optional button. initFromJsonObject fills these after the parent has
 * parsed the shared card fields.
 */
package com.sina.wbsupergroup.card.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;

import org.json.JSONObject;

public class CardEmptyContent extends PageCardInfo {

    private String desc;
    private String icon;
    private int height;
    private int width;

    /**
     * The SerializedName keys match the keys initFromJsonObject reads by hand, so Gson and the
     * manual parser map the same fields.
     */
    @SerializedName("sub_desc")
    private String subDesc;

    @SerializedName("button")
    private CommonButtonJson buttonModel;

    public CardEmptyContent() {
        super();
    }

    public CardEmptyContent(String jsonStr) {
        super(jsonStr);
    }

    public CardEmptyContent(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        // Missing keys give empty strings and sizes of 0.
        icon = jsonObject.optString("icon");
        desc = jsonObject.optString("desc");
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        subDesc = jsonObject.optString("sub_desc");
        // The button is read as text and built only when that text is non-empty; otherwise
        // buttonModel keeps its previous value, which is null on a fresh object.
        String  str = jsonObject.optString("button");
        if (!TextUtils.isEmpty(str)) {
            buttonModel = new CommonButtonJson(str);
        }
        return this;
    }

    public CommonButtonJson getButtonModel() {
        return buttonModel;
    }

    public void setButtonModel(CommonButtonJson buttonModel) {
        this.buttonModel = buttonModel;
    }

    /**
     * Never returns null: a desc that was never set, or was set to null, reads as an empty string.
     */
    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSubDesc() {
        return subDesc;
    }

    public void setSubDesc(String subDesc) {
        this.subDesc = subDesc;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
