/*
 * Turns a JSON page description into titles, button texts, two schemes, a skip flag, a limit and a
 * list of top-level tags. parse checks the input and fills each field from its own key. It then
 * builds one InterestTopTag per element of the "tags" array, and each of those reads its own
 * sub-tags. Getters expose every field, and only scheme and skip_scheme can be replaced afterwards
 * through setters.
 */
package com.sina.wbsupergroup.account.response;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Parser(GsonResultParser.class)
@Keep
public class InterestPageResult implements Serializable {

    String top_title;
    String sub_title;

    String btn_text;
    String btn_ready_text;

    String scheme;
    String skip_scheme;

    private int limit;
    int enableSkip;

    List<InterestTopTag> topTags;

    /**
     * Throws ParseException when content is null or empty, or when it is not a JSON object, with
     * the JSONException wrapped as the cause.
     */
    public static InterestPageResult parse(String content) throws ParseException {

        InterestPageResult result = new InterestPageResult();
        if (TextUtils.isEmpty(content)) {
            throw new ParseException("data is empty");
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            throw new ParseException(e);
        }

        result.limit = -1;
        result.enableSkip = 1;
        // The list is created before "tags" is read, so getTopTags returns an empty list, not
        // null, when that key is absent or is not an array.
        result.topTags = new ArrayList<>();
        result.top_title = jsonObject.optString("top_title");
        result.sub_title = jsonObject.optString("sub_title");
        result.btn_text = jsonObject.optString("btn_text");
        result.btn_ready_text = jsonObject.optString("btn_ready_text");
        result.scheme = jsonObject.optString("scheme");
        result.skip_scheme = jsonObject.optString("skip_scheme");

        // optInt returns 0 when the key is absent, so a response without "enable_skip" or "limit"
        // leaves 0 in that field.
        result.enableSkip = jsonObject.optInt("enable_skip");

        result.limit = jsonObject.optInt("limit");

        JSONArray tagJsonArray = jsonObject.optJSONArray("tags");
        if (tagJsonArray != null) {
            int length = tagJsonArray.length();
            // Tags keep the array order: element i of "tags" becomes element i of topTags.
            for (int i = 0; i < length; i++) {
                JSONObject jsonTag = tagJsonArray.optJSONObject(i);
                InterestTopTag topTag = new InterestTopTag(jsonTag);
                result.topTags.add(topTag);
            }
        }

        return result;
    }

    public String getBtn_ready_text() {
        return btn_ready_text;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public int getEnableSkip() {
        return enableSkip;
    }

    public int getLimit() {
        return limit;
    }

    public String getScheme() {
        return scheme;
    }

    public String getSkip_scheme() {
        return skip_scheme;
    }

    public String getSub_title() {
        return sub_title;
    }

    public List<InterestTopTag> getTopTags() {
        return topTags;
    }

    public String getTop_title() {
        return top_title;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setSkip_scheme(String skip_scheme) {
        this.skip_scheme = skip_scheme;
    }

}
