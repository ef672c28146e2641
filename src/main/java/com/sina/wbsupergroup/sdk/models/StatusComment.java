/*
 * A comment on a status, holding its author, an optional replied-to comment, link cards and like
 * state. It is built either by initFromJsonObject, which also reads url_struct into MblogCard
 * entries, or by json2Object, which uses the setters and reads neither cards nor names.
 * object2Json writes the fields back out and recurses through the reply chain.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusComment extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 7932243324064296869L;
    public String source;
    /**
     * Gson maps this field to the key liked.
     */
    @SerializedName("liked")
    public boolean isLiked;
    public JsonUserInfo user;
    /**
     * Points to the comment being replied to, forming a chain that object2Json follows.
     */
    public StatusComment reply_comment;
    public String scheme;
    public List<MblogCard> mblogCards;
    public String text;
    public String id;
    public String created_at;

    public StatusComment() {
    }

    public String getComment() {
        return text;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getId() {
        return id;
    }

    public List<MblogCard> getMblogCards() {
        return mblogCards;
    }

    public String getName() {
        // Both user getters fall back to an empty string when no user is set.
        return user == null ? "" : user.getScreenName();
    }

    public String getRemark(){
        return user == null ? "" : user.getRemark();
    }

    public StatusComment getReplyComment() {
        return reply_comment;
    }

    public String getScheme() {
        return scheme;
    }

    public String getSource() {
        return source;
    }

    public JsonUserInfo getUser() {
        return user;
    }

    public boolean isLiked() {
        return isLiked;
    }

    /**
     * Null input gives null. Missing string keys become empty strings and a missing liked becomes
     * false. The user and the reply are built only when their keys hold objects.
     */
    public static StatusComment json2Object(JSONObject json) {
        if (json == null) {
            return null;
        }
        StatusComment statusComment = new StatusComment();
        statusComment.setId(json.optString("id"));
        statusComment.setComment(json.optString("text"));
        statusComment.setSource(json.optString("source"));
        statusComment.setCreatedAt(json.optString("created_at"));
        statusComment.setScheme(json.optString("scheme"));
        statusComment.setLiked(json.optBoolean("liked"));

        JSONObject userJson = json.optJSONObject("user");
        if (userJson != null) {
            statusComment.setUser(new JsonUserInfo(userJson));
        }

        JSONObject replyCommentJson = json.optJSONObject("reply_comment");
        if (replyCommentJson != null) {
            statusComment.setReply_comment(new StatusComment(replyCommentJson));
        }
        return statusComment;
    }

    public static JSONObject object2Json(StatusComment statusComment) throws JSONException {
        if (statusComment == null)
            return null;
        JSONObject json = new JSONObject();

        json.put("id", statusComment.getId());
        json.put("text", statusComment.getComment());
        json.put("source", statusComment.getSource());
        // name comes from the user's screen name, or is an empty string when there is no user.
        json.put("name", statusComment.getName());
        json.put("created_at", statusComment.getCreatedAt());
        json.put("scheme", statusComment.getScheme());
        json.put("liked", statusComment.isLiked());
        // Recursion ends at a comment with no reply, since null input returns null. A reply is
        // written as its JSON text, a string value rather than a nested object.
        JSONObject reply_commentJson = object2Json(statusComment.getReplyComment());
        if (reply_commentJson != null) {
            json.put("reply_comment", reply_commentJson.toString());
        }
        return json;
    }

    public StatusComment(String jsonStr) {
        super(jsonStr);
    }

    public StatusComment(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {

        // Null input returns null and changes no field.
        if (jsonObject == null) {
            return null;
        }

        id = jsonObject.optString("id");

        text = jsonObject.optString("text");
        source = jsonObject.optString("source");
        created_at = jsonObject.optString("created_at");
        scheme = jsonObject.optString("scheme");
        isLiked = jsonObject.optBoolean("liked", false);

        JSONObject userJson = jsonObject.optJSONObject("user");
        // A user object is created even when the key is absent; the null from optJSONObject is
        // passed in.
        user = new JsonUserInfo(userJson);

        JSONObject replyCommentJson = jsonObject.optJSONObject("reply_comment");
        if (replyCommentJson != null) {
            reply_comment = new StatusComment(replyCommentJson);
        }

        // Cards are appended to any existing list, so parsing into the same object twice adds them
        // twice.
        if(mblogCards == null){
            mblogCards = new ArrayList<>();
        }

        JSONArray array = jsonObject.optJSONArray("url_struct");
        if(array != null){
            for (int index = 0; index < array.length(); index++){
                // An entry that is not an object yields null here, and that null is still passed
                // to MblogCard and added.
                JSONObject data = array.optJSONObject(index);
                MblogCard card = new MblogCard(data);
                mblogCards.add(card);
            }
        }
        return this;
    }

    public void setComment(String comment) {
        this.text = comment;
    }

    public void setCreatedAt(String createdAt) {
        this.created_at = createdAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setMblogCards(List<MblogCard> mblogCards) {
        this.mblogCards = mblogCards;
    }

    /**
     * Creates an empty user on first use, so a name can be stored without parsed data.
     */
    public void setName(String name){
        if(user == null){
            user = new JsonUserInfo();
        }
        user.setScreenName(name);
    }

    public void setReply_comment(StatusComment reply_comment) {
        this.reply_comment = reply_comment;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUser(JsonUserInfo user) {
        this.user = user;
    }
}
