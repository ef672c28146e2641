/*
 * Carries the image, highlighted image and type of an extra button on a post, read from a JSON
 * object or set directly. The image getters turn a null field into an empty string, so callers can
 * use the result without a null check.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class MBlogExtraButtonInfo extends JsonDataObject implements Serializable {
    /**
     * A value of extraButtonType that is named for ad images.
     */
    public static final int IMAGE_TYPE_AD = 1;
    private static final long serialVersionUID = -3646408087606848221L;
    @SerializedName("extra_button_image")
    public String extraButtonImage;
    @SerializedName("extra_button_highlight_image")
    public String extraButtonImageHighlight;
    @SerializedName("extra_button_type")
    public int extraButtonType;

    public MBlogExtraButtonInfo() {

    }

    public MBlogExtraButtonInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public MBlogExtraButtonInfo(String jsonString) {
        super(jsonString);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject json) {
        // A null object returns null and leaves every field as it was. A missing key sets its
        // string field to an empty string, and a missing type becomes 0.
        if (json == null) {
            return null;
        }
        this.extraButtonImage = json.optString("extra_button_image");
        this.extraButtonImageHighlight = json.optString("extra_button_highlight_image");
        this.extraButtonType = json.optInt("extra_button_type");
        return this;
    }

    public String getExtraButtonImage() {
        return extraButtonImage==null?"":extraButtonImage;
    }

    public String getExtraButtonImageHighlight() {
        return extraButtonImageHighlight==null?"":extraButtonImageHighlight;
    }

    public int getExtraButtonType() {
        return extraButtonType;
    }

    public void setExtraButtonImage(String extraButtonImage) {
        this.extraButtonImage = extraButtonImage;
    }

    public void setExtraButtonImageHighlight(String extraButtonImageHighlight) {
        this.extraButtonImageHighlight = extraButtonImageHighlight;
    }

    public void setExtraButtonType(int extraButtonType) {
        this.extraButtonType = extraButtonType;
    }
}
