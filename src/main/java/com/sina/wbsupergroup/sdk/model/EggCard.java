package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One easter egg of a page: its type ("rain" drops pictures over the page) and the picture url.
 */
public class EggCard extends JsonDataObject implements Serializable {

    private String type;
    private String url;

    public EggCard(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        type = jsonObject.optString("type");
        url = jsonObject.optString("url");
        return this;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
