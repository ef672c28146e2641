/*
 * Sub-card that, on top of the base JSON parsing, keeps a `TopicItem` built from the same JSON
 * object.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.wbsupergroup.sdk.model.BaseSubCard;

import org.json.JSONObject;

public class SubCardTopicItem extends BaseSubCard {

    public com.sina.wbsupergroup.sdk.models.TopicItem topicItem;
    /**
     * Base fields are parsed first; `topicItem` is then rebuilt from the whole card JSON on each
     * call.
     */
    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonData) {
        super.initFromJsonObject(jsonData);
        topicItem = new com.sina.wbsupergroup.sdk.models.TopicItem(jsonData);
        return this;
    }

    public SubCardTopicItem() {
        super();
    }

    public SubCardTopicItem(String jsonData) {
        super(jsonData);
    }

    public SubCardTopicItem(JSONObject jsonData) {
        super(jsonData);
    }
}
