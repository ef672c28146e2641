/*
 * One sub-card of a CardDoubleCRModel: title, title colour, icon, link and a raw action-log string
 * read from JSON. getActionLog turns that string into a JSONObject on first use, and sameUI
 * compares only the fields that affect display.
 */
package com.sina.wbsupergroup.card.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class CardDoubleCRSubModel extends JsonDataObject implements Serializable {

    private String iconUrl;

    private String title;

    private String scheme;

    private String textColor;

    private String actionlog;

    /**
     * Transient, so it is not serialized and is rebuilt from actionlog on the next getActionLog
     * call.
     */
    private transient JSONObject actLogJSON;

    public CardDoubleCRSubModel(){
        super();
    }

    public CardDoubleCRSubModel(String jsonstr) {
        super(jsonstr);
    }

    public CardDoubleCRSubModel(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if(jsonObject == null)
            return this;

        // JSON keys map to differently named fields: "title_sub" to title, "icon" to iconUrl,
        // "title_sub_color" to textColor and "act_log" to actionlog.
        title = jsonObject.optString("title_sub");
        scheme = jsonObject.optString("scheme");
        iconUrl = jsonObject.optString("icon");
        textColor = jsonObject.optString("title_sub_color");
        actionlog = jsonObject.optString("act_log");
        return this;
    }

    public JSONObject getActionLog(){
        // A parse failure is swallowed and leaves the cache null, so the parse is retried on the
        // next call; an empty string yields null.
        if (actLogJSON == null && !TextUtils.isEmpty(actionlog)){
            try {
                actLogJSON = new JSONObject(actionlog) ;
            }catch (Exception e){

            }
        }
        return actLogJSON ;
    }

    public boolean sameUI(CardDoubleCRSubModel other){
        // Compares textColor, title and iconUrl only, ignoring scheme and actionlog;
        // TextUtils.equals treats two nulls as equal.
        return other != null && android.text.TextUtils.equals(other.textColor, textColor)
                && android.text.TextUtils.equals(other.title, title) && android.text.TextUtils.equals(other.iconUrl, iconUrl);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getScheme() {
        return scheme;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTitle() {
        return title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
