/*
 * Parses a button's title, scheme, icon and two animation strings from JSON into public fields
 * that callers read directly.
 */
package com.sina.wbsupergroup.card.supertopic.models;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class BottomCardBtn extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = -3151540006190476507L;
    public String title;
    public String scheme;
    public String iconUrl;
    public String animate;
    public String remoteAnimate;

    public BottomCardBtn(String json) {
        super(json);
    }

    public BottomCardBtn(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Returns null for a null object instead of throwing, leaving every field unset; the JSON key
     * icon is stored in iconUrl.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        title = jsonObject.optString("title");
        scheme = jsonObject.optString("scheme");
        iconUrl = jsonObject.optString("icon");
        animate = jsonObject.optString("animate");
        remoteAnimate = jsonObject.optString("remote_animate");
        return this;
    }
}
