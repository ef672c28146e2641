/*
 * Adds a title and a list of entries to a page card; initFromJsonObject lets PageCardInfo read the
 * shared card fields first, then reads its own.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.model.TopListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardTopList extends PageCardInfo {

    private String title;
    private List<TopListItem> items;

    public CardTopList() {
    }

    public CardTopList(String jsonStr) {
        super(jsonStr);
    }

    public CardTopList(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        title = jsonObject.optString("title");
        JSONArray itemsArray = jsonObject.optJSONArray("items");
        // items is always a new list, empty when the array is missing or empty. Each array index
        // yields one TopListItem, so the list is as long as the array.
        items = new ArrayList<>();
        if (itemsArray != null && itemsArray.length() > 0) {
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject itemObject = itemsArray.optJSONObject(i);
                TopListItem item = new TopListItem(itemObject);
                items.add(item);
            }
        }
        return this;
    }

    public String getTitle() {
        return title;
    }

    public List<TopListItem> getItems() {
        return items;
    }

}
