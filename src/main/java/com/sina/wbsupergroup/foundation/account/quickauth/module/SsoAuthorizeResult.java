/*
 * Keeps the access token from the JSON answer of the SSO authorise call. initFromJsonObject copies
 * the access_token field into mAccessToken and returns this same object.
 */
package com.sina.wbsupergroup.foundation.account.quickauth.module;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.JsonDataObject;

import org.json.JSONObject;

/**
 * The answer of the SSO authorise call: the app's own access token.
 */
public class SsoAuthorizeResult extends JsonDataObject {
    private String mAccessToken;

    public SsoAuthorizeResult(String json) throws WeiboParseException {
        super(json);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject json) {
        // optString returns an empty string, not null, when access_token is missing.
        mAccessToken = json.optString("access_token");
        return this;
    }

    public String getmAccessToken() {
        return mAccessToken;
    }
}
