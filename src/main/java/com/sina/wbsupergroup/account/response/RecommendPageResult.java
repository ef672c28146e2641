/*
 * Parses a recommendation page made of title texts, a button text, two schemes and a skip flag,
 * plus users grouped by tag. parse checks and parses the JSON and copies the flat fields. It then
 * turns each element of "recommend_users" into a RecommendUsers, which in turn builds a
 * RecommendUserInfo for each user. All fields are public, only scheme and skip_scheme have
 * setters, and usersByGroup has no getter.
 */
package com.sina.wbsupergroup.account.response;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.sina.weibo.wcff.exception.APIException;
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
public class RecommendPageResult implements Serializable {
    public int enableSkip;
    public List<RecommendUsers> usersByGroup;
    public String top_title;
    public String sub_title;
    public String btn_text;
    public String scheme;
    public String skip_scheme;

    /**
     * ParseException covers empty content and invalid JSON, while APIException can come out of the
     * RecommendUsers constructor.
     */
    public static RecommendPageResult parse(String content) throws APIException, ParseException {
        RecommendPageResult result = new RecommendPageResult();
        if (TextUtils.isEmpty(content)) {
            throw new ParseException("data is empty");
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        // Created up front so that usersByGroup is an empty list, not null, when "recommend_users"
        // is missing or is not an array.
        result.usersByGroup = new ArrayList<>();
        result.enableSkip = -1;
        result.top_title = jsonObject.optString("top_title");
        result.sub_title = jsonObject.optString("sub_title");
        result.btn_text = jsonObject.optString("btn_text");
        // optInt stores 0 for a missing "enable_skip".
        result.enableSkip = jsonObject.optInt("enable_skip");
        result.scheme = jsonObject.optString("scheme");
        result.skip_scheme = jsonObject.optString("skip_scheme");


        JSONArray usersJsonArray = jsonObject.optJSONArray("recommend_users");
        if (usersJsonArray != null) {
            int length = usersJsonArray.length();
            // Groups stay in response order, and each JSON element becomes one RecommendUsers
            // entry.
            for (int i = 0; i < length; i++) {
                JSONObject jsonUser = usersJsonArray.optJSONObject(i);
                RecommendUsers users = new RecommendUsers(jsonUser);
                result.usersByGroup.add(users);
            }
        }

        return result;
    }


    public String getBtn_text() {
        return btn_text;
    }

    public int getEnableSkip() {
        return enableSkip;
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
