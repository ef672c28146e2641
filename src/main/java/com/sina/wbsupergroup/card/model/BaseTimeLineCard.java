package com.sina.wbsupergroup.card.model;

import org.json.JSONObject;

/**
 * A card on the time line: an avatar, the card title and a time, beside a time line mark of
 * timelineType.
 */
public class BaseTimeLineCard extends PageCardInfo {

    private String avatarUrl;
    private String timeText;
    private int timelineType;

    public BaseTimeLineCard() {
    }

    public BaseTimeLineCard(String jsonStr) {
        super(jsonStr);
    }

    public BaseTimeLineCard(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        avatarUrl = jsonObject.optString("avatar_url");
        timeText = jsonObject.optString("time_text");
        timelineType = jsonObject.optInt("timeline_type");
        return this;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getTimeText() {
        return timeText;
    }

    public int getTimelineType() {
        return timelineType;
    }
}
