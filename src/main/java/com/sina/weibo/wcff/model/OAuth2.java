/*
 * Serializable OAuth 2.0 token data, with access token, expiry and issue time all kept as strings.
 */
package com.sina.weibo.wcff.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * OAuth 2.0 令牌信息
 *
 */
@Keep
public class OAuth2 implements Serializable
{
    private static final long serialVersionUID = 3546956050784490555L;

    public String access_token;

    public String expires;

    public String issued_at;

}
