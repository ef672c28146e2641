/*
 * Card model for a list of topics. Besides the base card fields it reads a type string, top and
 * bottom margins, a bottom-divider flag and a "topic_list" array. Each array entry becomes a
 * nested TopicListItem, which runs the base card parse itself before reading its picture, name and
 * topic scheme. As a result, every item also carries the shared card fields.
 */
package com.sina.wbsupergroup.card.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardTopicFollowRecycler extends PageCardInfo {

    private String type;

    /**
     * optInt yields 0 when top_margin is missing; the same holds for bottomMargin.
     */
    private int topMargin;

    private int bottomMargin;

    /**
     * 是否显示分割线
     */
    private int showBottomLine = 0;

    /**
     * A fresh list after each parse, empty when topic_list is absent or empty.
     */
    private List<TopicListItem> topic_list;

    public CardTopicFollowRecycler() {
    }

    public CardTopicFollowRecycler(JSONObject jsonObject) {
        super(jsonObject);
    }

    public CardTopicFollowRecycler(String json) {
        super(json);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        this.type = jsonObject.optString("type");
        this.topMargin = jsonObject.optInt("top_margin");
        this.bottomMargin = jsonObject.optInt("bottom_margin");
        // Overwrites the field initializer, so a missing key also gives 0.
        this.showBottomLine = jsonObject.optInt("show_bottom_line");
        JSONArray topicArray = jsonObject.optJSONArray("topic_list");
        this.topic_list = new ArrayList<>();

        if (topicArray != null && topicArray.length() > 0) {
            for (int i = 0, len = topicArray.length(); i < len; i++) {
                JSONObject topicObject = topicArray.optJSONObject(i);
                // Each position is wrapped in order, including positions where optJSONObject gives
                // null.
                topic_list.add(new TopicListItem(topicObject));
            }
        }
        return this;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<TopicListItem> getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(List<TopicListItem> topic_list) {
        this.topic_list = topic_list;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getShowBottomLine() {
        return showBottomLine;
    }

    public void setShowBottomLine(int showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    /**
     * One entry of topic_list; because it extends PageCardInfo, its parse also fills the base card
     * fields.
     */
    public static class TopicListItem extends PageCardInfo {

        /**
         * 图片URL
         */
        private String pic;
        /**
         * 名称
         */
        private String name;

        private String topicScheme;

        public TopicListItem() {
        }

        public TopicListItem(JSONObject jsonObject) {
            super(jsonObject);
        }

        public TopicListItem(String json) {
            super(json);
        }

        @Override
        public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
            // Base fields are read before the three item-specific keys.
            super.initFromJsonObject(jsonObject);

            pic = jsonObject.optString("pic");
            name = jsonObject.optString("name");
            // Missing keys give empty strings through optString.
            topicScheme = jsonObject.optString("topic_scheme");
            return this;
        }

        public String getPic() {
            return pic;
        }

        public String getName() {
            return name;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTopicScheme() {
            return topicScheme;
        }

        public void setTopicScheme(String topicScheme) {
            this.topicScheme = topicScheme;
        }
    }
}
