/*
 * Marquee card data: a left-hand label and a list of notice items, parsed after the shared card
 * fields.
 */
package com.sina.wbsupergroup.card.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跑马灯数据
 */
public class CardLoop extends PageCardInfo {

    private static final long serialVersionUID = 1648008571914764178L;
    public List<NoticeItem> noticeItems;
    public String leftText;

    public CardLoop() {
    }

    public CardLoop(String string) {
        super(string);
    }

    public CardLoop(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        // For null input the parent parse still runs first, and then null is returned instead of
        // this.
        if (jsonObject == null) {
            return null;
        }
        leftText = jsonObject.optString("left_text");
        noticeItems = new ArrayList<>();
        JSONArray noticeItemsJson = jsonObject.optJSONArray("notice_items");
        if (noticeItemsJson != null) {
            // Each index adds one NoticeItem, so entries that are not objects are passed to
            // NoticeItem as null rather than skipped.
            for (int i = 0; i < noticeItemsJson.length(); i++)
                noticeItems.add(new NoticeItem(noticeItemsJson.optJSONObject(i)));
        }
        return this;
    }
}
