/*
 * Card model for an airborne card that reads a user, a description, a timeline type and a list of
 * content strings from JSON, on top of the fields PageCardInfo reads. initFromJsonObject runs the
 * parent parsing first, then fills these fields, which the getters and setters expose.
 */
package com.sina.wbsupergroup.card.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.account.model.JsonUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardAirBorne extends PageCardInfo {

    public String getDesc() {
        return desc;
    }

    public List<String> getContents() {
        return contents;
    }

    public JsonUserInfo getUser() {
        return user;
    }

    private static final long serialVersionUID = -3022437859007070164L;

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        // The user is replaced only when the "user" key holds a non-empty string; otherwise the
        // previous user is kept, which is null on a fresh object.
        String userStr = jsonObject.optString("user");
        if (!TextUtils.isEmpty(userStr)) {
            user = new JsonUserInfo(userStr);
        }
        // Missing keys fall back to an empty desc and a timeline type of 0.
        desc = jsonObject.optString("desc");
        timelineType = jsonObject.optInt("timeline_type");
        JSONArray contentArray = jsonObject.optJSONArray("content");
        // contents is always a new list, so parsing again drops old entries, and a missing or
        // empty array gives an empty list; optString turns non-string elements into text, so 5
        // becomes "5".
        contents = new ArrayList<>();
        if (contentArray != null && contentArray.length() > 0) {
            for (int i = 0; i < contentArray.length(); i++) {
                contents.add(contentArray.optString(i));
            }
        }
        return this;
    }

    private JsonUserInfo user;
    private String desc;
    private int timelineType;
    private List<String> contents;

    public int getTimelineType() {
        return timelineType;
    }

    /**
     * 默认构造函数
     */
    public CardAirBorne() {
        super();
    }

    /**
     * 按照{@link JSONObject}的类型初始化
     *
     * @param m 创建的json
     */
    public CardAirBorne(JSONObject m) {
        super(m);
    }

    /**
     * 构造类，用于从json的string中得到数据
     *
     * @param str json类型的string
     */
    public CardAirBorne(String str) {
        super(str);
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTimelineType(int timelineType) {
        this.timelineType = timelineType;
    }

    public void setUser(JsonUserInfo user) {
        this.user = user;
    }
}
