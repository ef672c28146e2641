/*
 * Models the like summary of a post: a ready-made description string plus the nicknames of users
 * who liked it. It extends SummaryBase, lets the base class parse first, then reads "like_info"
 * and "users_liked". It reports its kind as SummaryType.LIKE and has no status comments.
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeSummary extends SummaryBase {

    private static final long serialVersionUID = 3419878536254371646L;

    /**
     * like_info : 2人赞过
     * users_liked : 点赞用户昵称列表
     */

    private String like_info;
    private String[] users_liked;

    public LikeSummary(String obj) {
        super(obj);
    }

    public LikeSummary(JSONObject obj) {
        super(obj);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject json) {
        super.initFromJsonObject(json);
        like_info = json.optString("like_info");
        // When "users_liked" is absent the array has length 0 rather than being null. An element
        // that is not a string comes out of optString as a string form, or "" if missing.
        JSONArray likeUsers = json.optJSONArray("users_liked");
        final int length = likeUsers == null ? 0 : likeUsers.length();
        users_liked = new String[length];
        for (int i = 0; i < length; i++) {
            String nick = likeUsers.optString(i);
            users_liked[i] = nick;
        }
        return this;
    }

    /**
     * Returns the same value as getSummaryInfo, with null mapped to "".
     */
    @Deprecated
    public String getLikeInfo() {
        return getSummaryInfo();
    }

    public String[] getNicks() {
        return users_liked;
    }

    /**
     * A like summary carries no comments, so a new empty list is returned on each call.
     */
    @Override
    public List<StatusComment> getStatusComments() {
        return new ArrayList<StatusComment>();
    }

    @Override
    public String getSummaryInfo() {
        return like_info == null ? "" : like_info;
    }

    @Override
    public SummaryBase.SummaryType getSummaryType() {
        return SummaryBase.SummaryType.LIKE;
    }

    public void setLikeInfo(String info) {
        this.like_info = info;
    }

    public void setNicks(String[] nicks) {
        users_liked = nicks;
    }

}
