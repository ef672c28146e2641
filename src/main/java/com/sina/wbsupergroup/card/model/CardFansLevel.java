/*
 * Card holding a fan-level entry: an avatar URL, a user description and an arrow flag, parsed
 * after the shared card fields.
 */
package com.sina.wbsupergroup.card.model;

import org.json.JSONObject;

public class CardFansLevel extends PageCardInfo{

    public String avatarUrl;
    public String userDesc;
    public int displayArrow;

    public CardFansLevel() {
    }

    public CardFansLevel(String string) {
        super(string);
    }

    public CardFansLevel(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        avatarUrl = jsonObject.optString("avatar_url");
        userDesc = jsonObject.optString("user_desc");
        displayArrow = jsonObject.optInt("display_arrow", 0);
        return this;
    }

    /**
     * Only the exact value 1 shows the arrow; the default 0, or any other number such as 2, hides
     * it.
     */
    public boolean showArrow() {
        return displayArrow == 1;
    }
}
