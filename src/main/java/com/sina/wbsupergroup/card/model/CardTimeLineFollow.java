/*
 * Parses a follow card on the time line. After BaseTimeLineCard reads the avatar, time text and
 * time line type, initFromJsonObject adds the user, the follow picture, title and description, the
 * avatar's scheme and the follow button, each exposed through a getter.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibo.wcff.account.model.JsonUserInfo;

import org.json.JSONObject;

/**
 * A time line card that asks to follow a user or topic: a picture (or the user's avatar), a title
 * (or the user's name), a description and a follow button.
 */
public class CardTimeLineFollow extends BaseTimeLineCard {

    private JsonUserInfo user;
    private String followPic;
    private String followTitle;
    private String followDesc;
    private String avatarScheme;
    private CommonButtonJson commonButtonModel;

    public CardTimeLineFollow() {
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        // user stays null when the JSON has no "user" object.
        JSONObject userJson = jsonObject.optJSONObject("user");
        if (userJson != null) {
            user = new JsonUserInfo(userJson);
        }
        // Missing follow fields become empty strings through optString, not null.
        followPic = jsonObject.optString("follow_pic");
        followTitle = jsonObject.optString("follow_title");
        followDesc = jsonObject.optString("follow_desc");
        avatarScheme = jsonObject.optString("avatar_scheme");
        // commonButtonModel likewise stays null without a "button" object, so the view must handle
        // a card with no button.
        JSONObject buttonJson = jsonObject.optJSONObject("button");
        if (buttonJson != null) {
            commonButtonModel = new CommonButtonJson(buttonJson);
        }
        return this;
    }

    public JsonUserInfo getUser() {
        return user;
    }

    public String getFollowPic() {
        return followPic;
    }

    public String getFollowTitle() {
        return followTitle;
    }

    public String getFollowDesc() {
        return followDesc;
    }

    public String getAvatarScheme() {
        return avatarScheme;
    }

    public CommonButtonJson getCommonButtonModel() {
        return commonButtonModel;
    }
}
