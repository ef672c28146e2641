/*
 * Holds one airborne sub-card read from a JSON object. initFromJsonObject first lets BaseSubCard
 * read the shared fields, then takes the user, title, description and style, and the getters pass
 * them to whatever draws the card.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.wbsupergroup.sdk.model.BaseSubCard;
import com.sina.weibo.wcff.account.model.JsonUserInfo;

import org.json.JSONObject;

/**
 * A sub-card of an airborne container: a user's avatar, a title and a description; style
 * "highlight" marks it, "normal" doesn't.
 */
public class AirborneCard extends BaseSubCard {

    /**
     * Stays null when the JSON has no "user" object, so readers must check it before use.
     */
    private JsonUserInfo userInfo;
    private String title;
    private String desc;
    private String style;

    public AirborneCard() {
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        JSONObject user = jsonObject.optJSONObject("user");
        if (user != null) {
            userInfo = new JsonUserInfo(user);
        }
        title = jsonObject.optString("title");
        desc = jsonObject.optString("desc");
        style = jsonObject.optString("style");
        return this;
    }

    public JsonUserInfo getUserInfo() {
        return userInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getStyle() {
        return style;
    }
}
