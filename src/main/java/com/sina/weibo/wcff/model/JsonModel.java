package com.sina.weibo.wcff.model;

import org.json.JSONObject;

/**
 * A JsonDataObject that parses itself from the text or JSON object it is built with.
 */
public abstract class JsonModel extends JsonDataObject {
    public JsonModel() {
        super();
    }

    public JsonModel(String json) {
        super(json);
    }

    public JsonModel(JSONObject json) {
        super(json);
    }

    @Override
    public JsonModel initFromJsonString(String json) {
        return (JsonModel) super.initFromJsonString(json);
    }

    @Override
    public abstract JsonModel initFromJsonObject(JSONObject json);
}
