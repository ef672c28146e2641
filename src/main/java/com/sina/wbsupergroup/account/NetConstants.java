/*
 * Holds the relative endpoint paths that the account module uses for login, registration, SMS
 * verification codes, interest recommendations and phone binding, kept as shared string constants.
 */
package com.sina.wbsupergroup.account;

public class NetConstants {

    public static final String ONEKEY_LOGIN_GET_PHONE_NUMBER_URL = "";

    public static final String ACCOUNT_MOBILE_GET_URL = "/2/account/mobile_get";

    public static final String REGISTER_SEND_CODE_URL = "/2/register/sendcode";

    public static final String ACCOUNT_LOGIN_SEND_CODE_URL = "/2/account/login_sendcode";

    public static final String REGISTER_BY_PHONE_URL = "/2/register/by_phone";

    public static final String ACCOUNT_LOGIN_URL = "/2/account/login";

    public static final String ACCOUNT_LOGIN_SMS_VERIFY_URL = "/2/account/login_smsverify";

    // (login) retrieve interest tags
    public static final String ACCOUNT_RECOMMEND_INTEREST_TAGS_URL = "/2/account/recommend_interesttags";

    // (login) retrieve interest users
    public static final String ACCOUNT_RECOMMEND_INTEREST_USERS_URL = "/2/account/recommend_interestusers";

    // (login) recommend interest follow
    public static final String ACCOUNT_RECOMMEND_INTEREST_FOLLOW_URL = "/2/account/recommend_interestfollow";

    /**
     * Unlike the other paths here, this one has no "/2/" prefix.
     */
    public static final String LOGIN_BY_WEIBO_TOKEN_URL = "/operation/getgsid";

    public static final String ACCOUNT_BIND_THIRD_PHONE_URL = "/2/account/bind_third_phone";

}
