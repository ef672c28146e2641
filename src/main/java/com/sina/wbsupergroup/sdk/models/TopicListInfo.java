/*
 * Holds a titled list of topics together with a count, a scheme and an arrow value. It is filled
 * either by Gson or by initFromJsonObject, which hands each element of "topic_list" to the
 * TopicItem(JSONObject) constructor. The static isValid check treats a list that was never created
 * as invalid, so it relies on when parsing allocates the list.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.JsonDataObject;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Parser(GsonResultParser.class)
public class TopicListInfo extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 134017652294900893L;

    /**
     * This stays null unless "topic_list" is a non-empty array.
     */
    @SerializedName("topic_list")
    List<TopicItem> topicList;
    /**
     * The hand parser stores 0 when the key is missing, while Gson leaves this field null in that
     * case.
     */
    @SerializedName("arrow_text")
    private Integer arrowText;
    private String title;
    private String scheme;
    private int count;

    public TopicListInfo() {
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        this.title = jsonObject.optString("title");
        this.count = jsonObject.optInt("count");
        this.arrowText = jsonObject.optInt("arrow_text", 0);
        this.scheme = jsonObject.optString("scheme");
        JSONArray jArray = jsonObject.optJSONArray("topic_list");
        // An empty array leaves topicList null, so isValid is false for "topic_list": [].
        if (jArray != null && jArray.length() > 0) {
            this.topicList = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    TopicItem item = new TopicItem(jArray.getJSONObject(i));
                    topicList.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    public static boolean isValid(TopicListInfo topicListInfo) {
        // The check only tests that the list is non-null, so an empty list set through
        // setTopicList still counts as valid.
        if (topicListInfo == null) {
            return false;
        } else {
            return topicListInfo.topicList != null;
        }
    }

    public TopicListInfo(String json) {
        super(json);
    }

    public TopicListInfo(JSONObject o) {
        super(o);
    }

    public List<TopicItem> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<TopicItem> topicList) {
        this.topicList = topicList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setArrowText(Integer arrowText) {
        this.arrowText = arrowText;
    }

    public Integer getArrowText() {
        return arrowText;
    }
}
