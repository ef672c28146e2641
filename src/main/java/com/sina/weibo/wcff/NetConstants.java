/*
 * Server paths for guest login, cookie retrieval, showing and updating users, fetching emotions
 * and unbinding old push registrations, plus the field name that carries an explicit token value.
 */
package com.sina.weibo.wcff;

/**
 * 通用网络协议的路径
 */
public class NetConstants {
    //获取游客信息接口
    public static final String GUEST_LOGIN_URL = "/2/guest/login";

    //cookie地址,登录后需要通过此路径获取cookie
    public static final String ACCOUNT_GET_COOKIE_URL = "/2/account/getcookie";

    public static final String USERS_SHOW_URL = "/2/users/show";
    public static final String USERS_UPDATE_URL = "/2/users/update";

    //获取表情
    public static final String EXPRESSION_GET_URL = "/operation/emotions";

    //注销旧推送
    public static final String PATH_UNBIND_OLD = "/operation/push/unbindall";
    //通过参数明确指定要向请求中添加的token字段值
    public static final String TOKEN_PARAM_NAME = "AUTHORIZATION";
}
