package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The share content of a channel list, read from its "share_content" object.
 */
public class ChannelShareContent extends JsonDataObject implements Serializable {

    public ChannelShareContent(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        return this;
    }
}
