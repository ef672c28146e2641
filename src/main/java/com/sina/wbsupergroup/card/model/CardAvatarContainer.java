/*
 * Card model holding a row of avatars plus an arrow flag, parsed from JSON after PageCardInfo
 * reads its common fields.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.wbsupergroup.sdk.model.CardAvatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardAvatarContainer extends PageCardInfo {

    private List<CardAvatar> items;

    private int showArrow;

    private String scheme;

    /**
     * Parses nothing, so items stays null until initFromJsonObject runs.
     */
    public CardAvatarContainer() {
    }

    public CardAvatarContainer(JSONObject m) {
        super(m);
    }

    public CardAvatarContainer(String str) {
        super(str);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        // Always a new list, so each parse replaces earlier avatars; entries in "items" that are
        // not JSON objects are skipped.
        items = new ArrayList<>();
        showArrow = jsonObject.optInt("show_arrow", 0);
        JSONArray jsonArray = jsonObject.optJSONArray("items");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    CardAvatar cardAvatar = new CardAvatar(json);
                    items.add(cardAvatar);
                }
            }
        }
        return this;
    }

    public List<CardAvatar> getItems() {
        return this.items;
    }

    @Override
    public String getScheme() {
        return super.getScheme();
    }

    public boolean needShowArrow() {
        // Only the exact value 1 shows the arrow; a missing key gives 0, and a value such as 2
        // also returns false.
        return showArrow == 1;
    }
}
