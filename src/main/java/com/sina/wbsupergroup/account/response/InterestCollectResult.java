/*
 * Parses a JSON response body into a single scheme string. parse throws ParseException for empty
 * input or malformed JSON, and otherwise copies the "scheme" key into a new instance that
 * getScheme exposes.
 */
package com.sina.wbsupergroup.account.response;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Parser(GsonResultParser.class)
@Keep
public class InterestCollectResult implements Serializable {

    String scheme;

    public InterestCollectResult() {
        // Set to empty rather than null, so getScheme on an instance made with this constructor
        // does not return null.
        scheme = "";
    }

    public static InterestCollectResult parse(String content) throws ParseException {
        InterestCollectResult result = new InterestCollectResult();
        if (TextUtils.isEmpty(content)) {
            throw new ParseException("data is empty");
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            throw new ParseException(e);
        }

        // A missing key gives an empty string from optString.
        result.scheme = jsonObject.optString("scheme");

        return result;
    }


    public String getScheme() {
        return scheme;
    }


}
