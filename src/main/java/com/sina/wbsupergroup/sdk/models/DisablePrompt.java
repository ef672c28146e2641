/*
 * Carries three strings read from retweet_disable_prompt, comment_disable_prompt and
 * like_disable_prompt, matching the Gson names. Getters and setters touch the fields directly with
 * no defaulting. Fields set by JSON parsing are non-null, but those on a no-arg instance stay
 * null.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class DisablePrompt extends JsonDataObject implements Serializable {
    @SerializedName("retweet_disable_prompt")
    public String retweetDisablePrompt;
    @SerializedName("comment_disable_prompt")
    public String commentDisablePrompt;
    @SerializedName("like_disable_prompt")
    public String likeDisablePrompt;

    public DisablePrompt() {
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // Unlike ContinueTag there is no null check on jsonObject. optString turns absent keys
        // into "".
        retweetDisablePrompt = jsonObject.optString("retweet_disable_prompt");
        commentDisablePrompt = jsonObject.optString("comment_disable_prompt");
        likeDisablePrompt = jsonObject.optString("like_disable_prompt");
        return this;
    }

    public DisablePrompt(JSONObject jsonObject) {
        super(jsonObject);
    }

    public DisablePrompt(String jsonStr) {
        super(jsonStr);
    }

    public void setRetweetDisablePrompt(String retweetDisablePrompt) {
        this.retweetDisablePrompt = retweetDisablePrompt;
    }

    /**
     * This setter is named after the JSON key style, while its getter is getCommentDisablePrompt.
     */
    public void setComment_disable_prompt(String commentDisablePrompt) {
        this.commentDisablePrompt = commentDisablePrompt;
    }

    public void setLikeDisablePrompt(String likeDisablePrompt) {
        this.likeDisablePrompt = likeDisablePrompt;
    }

    public String getRetweetDisablePrompt() {
        return retweetDisablePrompt;
    }

    public String getCommentDisablePrompt() {
        return commentDisablePrompt;
    }

    public String getLikeDisablePrompt() {
        return likeDisablePrompt;
    }
}
