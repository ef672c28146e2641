/*
 * Holds an icon URL and an action log read from JSON, with getters that turn null into an empty
 * string.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class CardRemoveBean extends JsonDataObject implements Serializable {

    private String icon_url;
    private String actionLog;

    public CardRemoveBean() {
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        icon_url = jsonObject.optString("icon_url");
        // Reads the lowercase "actionlog" key; optString gives "" for a missing key, so null only
        // remains on an instance that was never parsed.
        actionLog = jsonObject.optString("actionlog");
        return this;
    }

    public CardRemoveBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    public CardRemoveBean(String json) {
        super(json);
    }

    public String getActionLog() {
        return actionLog == null ? "" : actionLog;
    }

    public String getIcon_url() {
        return icon_url == null ? "" : icon_url;
    }
}
