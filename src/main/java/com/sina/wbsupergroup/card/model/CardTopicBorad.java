/*
 * Card model for a board of topics. After the base card fields are parsed, each object in the
 * "group" JSON array becomes a TopicItem. A TopicItem is itself a PageCardInfo that adds a title,
 * a description and a picture string. getTopicItems returns the list this parse built.
 */
package com.sina.wbsupergroup.card.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.sdk.model.PageCardInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * card_topic_borad
 */
public class CardTopicBorad extends PageCardInfo {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until initFromJsonObject gets past its patch guard. After that it is never null, though
     * it may be empty.
     */
    List<TopicItem> topicItems;
    public CardTopicBorad() {
    }

    public CardTopicBorad(JSONObject jsonObject) throws WeiboParseException {
        super(jsonObject);
    }

    public CardTopicBorad(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) throws WeiboParseException {
        // If a Robust patch handles the parse, the topic list is not rebuilt.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 940, new Class[]{JSONObject.class}, PageCardInfo.class);
        if (result.isSupported) {
            return (PageCardInfo) result.result;
        }
        // The base class's return value is ignored; this method always returns this.
        super.initFromJsonObject(jsonObject);

        // Null when "group" is missing or is not an array, and in that case the list below stays
        // empty.
        JSONArray jsonArray = jsonObject.optJSONArray("group");
        // A new list on each parse, so parsing again replaces the old items instead of adding to
        // them.
        topicItems = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries that are not JSON objects are skipped, so [{...}, "x", {...}] yields two
                // items, not three.
                if (jsonArray.optJSONObject(i) != null) {
                    topicItems.add(new TopicItem(jsonArray.optJSONObject(i)));
                }
            }
        }

        return this;
    }

    /**
     * Returns the field itself, not a copy, so callers share the list the last parse built.
     */
    public List<TopicItem> getTopicItems() {
        return topicItems;
    }

    /**
     * One topic entry on the board, built from one object of the "group" array.
     */
    public static class TopicItem extends PageCardInfo {
        public static ChangeQuickRedirect changeQuickRedirect;

        private String itemTitle;
        private String itemDesc;
        private String pic;

        public TopicItem() {
        }

        public TopicItem(JSONObject jsonObject) throws WeiboParseException {
            super(jsonObject);
        }

        @Override
        public PageCardInfo initFromJsonObject(JSONObject jsonObject) throws WeiboParseException {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 941, new Class[]{JSONObject.class}, PageCardInfo.class);
            if (result.isSupported) {
                return (PageCardInfo) result.result;
            }
            // The base fields are read first, then this item's own three keys.
            super.initFromJsonObject(jsonObject);
            // optString yields an empty string for a missing key, so after parsing these getters
            // return an empty string rather than null.
            itemTitle = jsonObject.optString("item_title");
            itemDesc = jsonObject.optString("item_desc");
            pic = jsonObject.optString("pic");
            return this;
        }

        public TopicItem(String jsonStr) throws WeiboParseException {
            super(jsonStr);
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getItemDesc() {
            return itemDesc;
        }

        public void setItemDesc(String itemDesc) {
            this.itemDesc = itemDesc;
        }
    }

}
