/*
 * Reads a selected id and a list of channels from the info object nested inside the given JSON,
 * parsing each list entry as a Channel.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupingFragmentInfo extends JsonDataObject implements Serializable {
    private String mSelectId;
    private ArrayList<Channel> mChannelList;

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // Without an info object the method returns null instead of this and leaves both fields
        // unchanged.
        if (jsonObject.optJSONObject("info") == null) {
            return null;
        }
        JSONObject infoJsonObject = jsonObject.optJSONObject("info");
        mSelectId = infoJsonObject.optString("select_id");
        JSONArray channelJsonArray = infoJsonObject.optJSONArray("channel_list");
        // A missing or empty channel_list sets mChannelList to null rather than to an empty list,
        // so getChannelList can return null; unlike ChannelList, entries are not split by
        // default_add.
        if (channelJsonArray != null && channelJsonArray.length() > 0) {
            mChannelList = new ArrayList<>();
            for (int i = 0; i < channelJsonArray.length(); i++) {
                mChannelList.add(new Channel(channelJsonArray.optJSONObject(i)));
            }
        } else {
            mChannelList = null;
        }

        return this;
    }

    public GroupingFragmentInfo() {
    }

    public GroupingFragmentInfo(String jsonString) {
        super(jsonString);
    }

    public GroupingFragmentInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ArrayList<Channel> getChannelList() {
        return mChannelList;
    }

    public String getSelectId() {
        return mSelectId;
    }

    public void setChannelList(ArrayList<Channel> p_channelList) {
        mChannelList = p_channelList;
    }

    public void setSelectId(String p_selectId) {
        mSelectId = p_selectId;
    }

}
