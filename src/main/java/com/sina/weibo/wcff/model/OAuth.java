/*
 * Serializable OAuth credentials: token, token secret and a nested OAuth2 token set.
 */
package com.sina.weibo.wcff.model;

import androidx.annotation.Keep;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.account.datasource.OAuthTypeConverter;

import java.io.Serializable;

/**
 * OAuth 信息，包含有oauth_token,oauth_token_secret
 *
 */
@Keep
public class OAuth implements Serializable
{
    private static final long serialVersionUID = 4853648878241056594L;

    public String oauth_token;

    public String oauth_token_secret;

    /**
     * Gson maps this from the JSON key "oauth2.0", and Room stores it through OAuthTypeConverter.
     */
    @SerializedName("oauth2.0")
    @TypeConverters(OAuthTypeConverter.class)
    public OAuth2 oauth2;
}
