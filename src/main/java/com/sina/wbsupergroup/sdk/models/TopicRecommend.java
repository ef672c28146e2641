/*
 * Wraps the "info" object of a topic recommendation response in a TopicListInfo, through either
 * Gson or the hand parser.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.JsonDataObject;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;

import org.json.JSONObject;

@Parser(GsonResultParser.class)
public class TopicRecommend extends JsonDataObject implements Serializable {

    @SerializedName("info")
    public TopicListInfo topicListInfo;

    public TopicRecommend() {
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            // The nested object is read back as a string and reparsed by TopicListInfo(String). A
            // missing "info" passes "" there, and a new instance still replaces topicListInfo.
            String jsonStr = jsonObject.optString("info");
            topicListInfo = new TopicListInfo(jsonStr);
            return this;
        }
    }

    public TopicRecommend(String json) {
        super(json);
    }

    public TopicRecommend(JSONObject o) {
        super(o);
    }
}
