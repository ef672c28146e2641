/*
 * Button model read from JSON: scheme, content, an int type defaulting to 0, and an action log
 * string. The log string is kept in the content field of an ActionLogForGson, and that holder's
 * code field is left unset.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class CardListButton extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 3256328365098035968L;

    private ActionLogForGson actionlog;
    private String content;
    private String scheme;
    private int type;

    public CardListButton(String json) {
        super(json);
    }

    public String getActionlog() {
        // Yields an empty string when no holder exists yet.
        return actionlog != null ? actionlog.content : "";
    }

    public String getContent() {
        return content;
    }

    public String getScheme() {
        return scheme;
    }

    public int getType() {
        return type;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject json) {
        scheme = json.optString("scheme");
        type = json.optInt("type", 0);
        content = json.optString("content");
        // Each parse replaces the holder with a new one, dropping any earlier value.
        actionlog = new ActionLogForGson();
        actionlog.content = json.optString("actionlog");
        return this;
    }

    public void setActionlog(String actionlog) {
        // Creates the holder on first use, so a button that has not been parsed can still take a
        // log string.
        if (this.actionlog == null) {
            this.actionlog = new ActionLogForGson();
        }
        this.actionlog.content = actionlog;
    }


    public CardListButton(JSONObject jsonObject) {
        super(jsonObject);
    }

}
