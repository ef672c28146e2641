/*
 * Parses a block of tags: the line limit, whether a button and a title show, a request type with
 * its params, and the tag list. initFromJsonObject fills these from the JSON, while the setters
 * let other code build or change a card without JSON. isTagEmpty lets callers skip a block with no
 * tags.
 */
package com.sina.wbsupergroup.card.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled block of tags in at most maxLines lines; a tag opens its scheme or searches its text.
 * The search page builds one locally for the search history.
 */
public class CardDynamicTag extends PageCardInfo {

    private int maxLines;
    private boolean needButton;
    private boolean needTitle;
    private String requestType;
    private String params;
    private List<CardDynamicItemTag> tags;

    public CardDynamicTag() {
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        // optInt gives 0 for a missing max_lines.
        maxLines = jsonObject.optInt("max_lines");
        // These flags are true only for the value 1; a missing key reads as 0 and turns them off.
        needButton = jsonObject.optInt("need_button") == 1;
        needTitle = jsonObject.optInt("need_title") == 1;
        requestType = jsonObject.optString("request_type");
        params = jsonObject.optString("params");
        JSONArray array = jsonObject.optJSONArray("tags");
        if (array != null) {
            // tags stays null when the JSON has no "tags" array, and entries that are not objects
            // are skipped.
            tags = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject tag = array.optJSONObject(i);
                if (tag != null) {
                    CardDynamicItemTag item = new CardDynamicItemTag();
                    item.setContent(tag.optString("content"));
                    // A missing scheme becomes an empty string, not null, through optString.
                    item.setScheme(tag.optString("scheme"));
                    tags.add(item);
                }
            }
        }
        return this;
    }

    /**
     * True for both a null list and an empty one, so callers need no separate null check.
     */
    public boolean isTagEmpty() {
        return tags == null || tags.isEmpty();
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public boolean isNeedButton() {
        return needButton;
    }

    public void setNeedButton(boolean needButton) {
        this.needButton = needButton;
    }

    public void setNeedTitle(boolean needTitle) {
        this.needTitle = needTitle;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public List<CardDynamicItemTag> getTags() {
        return tags;
    }

    public void setTags(List<CardDynamicItemTag> tags) {
        this.tags = tags;
    }
}
