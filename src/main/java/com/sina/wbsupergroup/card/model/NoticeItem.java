/*
 * Notice entry holding a text and a URL read from JSON.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class NoticeItem extends JsonDataObject implements Serializable{

    private static final long serialVersionUID = -7921806865371418066L;
    public String text;
    public String url;

    public NoticeItem(JSONObject jsonObject) {
        super(jsonObject);
    }

    public NoticeItem(String json) {
        super(json);
    }

    @Override
    public NoticeItem initFromJsonObject(JSONObject jsonObject) {
        // Null input returns null instead of this and leaves text and url unset; otherwise missing
        // keys give empty strings.
        if (jsonObject == null)
            return null;
        text = jsonObject.optString("text");
        url = jsonObject.optString("url");
        return this;
    }
}
