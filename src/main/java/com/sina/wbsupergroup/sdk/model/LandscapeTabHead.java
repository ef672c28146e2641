/*
 * A header card that adds a channel list to the fields HeadCard parses. ChannelList is built from
 * the same top-level object, not a nested one, after HeadCard has parsed it. Null input returns
 * null and leaves the list unset.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import org.json.JSONObject;

public class LandscapeTabHead extends HeadCard {

    private static final long serialVersionUID = -1846953193823732610L;

    private ChannelList channel_list;

    public LandscapeTabHead() {

    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        super.initFromJsonObject(jsonObject);
        channel_list = new ChannelList(jsonObject);
        return this;
    }

    public LandscapeTabHead(JSONObject jsonObject) {
        super(jsonObject);
    }

    public LandscapeTabHead(String value) {
        super(value);
    }

    public ChannelList getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(ChannelList channel_list) {
        this.channel_list = channel_list;
    }
}
