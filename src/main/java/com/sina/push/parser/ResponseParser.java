/*
 * Checks and reads replies of the push http api. Both public methods first pass the text through
 * toJson, which rejects null, empty or non-json text with PushParseException. checkResponse then
 * turns a nonzero "errno" into PushApiException, while parsePushResult copies the registration
 * fields, leaving "" where one is absent.
 */
package com.sina.push.parser;

import android.text.TextUtils;

import com.sina.push.exception.PushApiException;
import com.sina.push.exception.PushParseException;
import com.sina.push.response.PushResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the replies of the push http api: an error reply carries "errno" (and "errmsg"), a gdid
 * registration reply carries "result", "gdid" and "conn_type".
 */
public class ResponseParser {

    public static void checkResponse(String response) throws PushApiException, PushParseException {
        JSONObject json = toJson(response);
        String errno = json.optString("errno");
        // An absent errno or "0" counts as success. optString renders a numeric errno as text too,
        // so 0 passes and {"errno":1001} throws with that code and the errmsg.
        if (!TextUtils.isEmpty(errno) && !"0".equals(errno)) {
            throw new PushApiException(new PushApiException.ErrMessage(errno, json.optString("errmsg")));
        }
    }

    public static PushResult parsePushResult(String response) throws PushParseException {
        JSONObject json = toJson(response);
        PushResult result = new PushResult();
        result.setResult(json.optString("result"));
        result.setGdid(json.optString("gdid"));
        result.setConnType(json.optString("conn_type"));
        return result;
    }

    private static JSONObject toJson(String response) throws PushParseException {
        if (TextUtils.isEmpty(response)) {
            throw new PushParseException("empty response");
        }
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            throw new PushParseException("bad response: " + response, e);
        }
    }
}
