package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A tag under a channel, read from the channel's "sub_tags" array.
 */
public class ChannelTag extends JsonDataObject implements Serializable {

    public ChannelTag(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        return this;
    }
}
