/*
 * Holds the texts, scheme and action log of an empty-state view, copied from a JSON object.
 */
package com.sina.wbsupergroup.sdk.model;

import androidx.annotation.NonNull;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class EmptyView extends JsonDataObject implements Serializable {

    private String infoText;
    private String infoBtnText;
    private String bottomBtnText;
    private String scheme;
    /**
     * Kept as the raw actionlog string; it is not parsed further.
     */
    private String actionLog;

    /**
     * Each field comes from optString, so a missing key gives "" and the NonNull getters hold once
     * parsed. Note that bottom_btn feeds bottomBtnText and info_btn feeds infoBtnText.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        infoText = jsonObject.optString("info_text");
        bottomBtnText = jsonObject.optString("bottom_btn");
        infoBtnText = jsonObject.optString("info_btn");
        scheme = jsonObject.optString("scheme");
        actionLog = jsonObject.optString("actionlog");
        return this;
    }

    public EmptyView(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getActionLog() {
        return actionLog;
    }

    @NonNull
    public String getBottomBtnText() {
        return bottomBtnText;
    }

    @NonNull
    public String getInfoBtnText() {
        return infoBtnText;
    }

    @NonNull
    public String getInfoText() {
        return infoText;
    }

    @NonNull
    public String getScheme() {
        return scheme;
    }
}
