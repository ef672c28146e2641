/*
 * Turns a network response body into a RemoteConfigs built from the whole JSON object. It returns
 * null when the body is empty or the parsed object has no keys. Malformed JSON surfaces as a
 * JSONException from the JSONObject constructor.
 */
package com.sina.weibo.wcff.config.update;

import android.text.TextUtils;

import com.sina.weibo.wcff.network.NetworkResponse;
import com.sina.weibo.wcff.network.ResponseParser;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RemoteConfigs的解析类，用于解析JSON返回值
 */
public class RemoteConfigsParser implements ResponseParser<RemoteConfigs> {
    @Override
    public RemoteConfigs parse(NetworkResponse response, Type type) throws JSONException {
        String json = response.getBody();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject jsonObj = new JSONObject(json);
        JSONArray array = jsonObj.names();
        if (array == null || array.length() == 0) {
            return null;
        }
        return new RemoteConfigs(jsonObj);
    }
}
