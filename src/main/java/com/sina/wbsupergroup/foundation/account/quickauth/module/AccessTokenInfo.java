/*
 * Holds the access token and uid returned by an authorisation. Both are set once in the
 * constructor and are only read after that.
 */
package com.sina.wbsupergroup.foundation.account.quickauth.module;

/**
 * The token and user id an authorisation gives.
 */
public class AccessTokenInfo {
    private final String token;
    private final String uid;

    public AccessTokenInfo(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
