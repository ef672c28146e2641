/*
 * JSON-backed model holding one avatar URL, read from the "url" key.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class CardAvatar extends JsonDataObject implements Serializable {
    private String avatarUrl;

    public CardAvatar(JSONObject jsonObject) {
        super(jsonObject);
    }

    public CardAvatar(String json) {
        super(json);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject json) {
        // optString yields an empty string, not null, when "url" is absent.
        avatarUrl = json.optString("url");
        return this;
    }
}
