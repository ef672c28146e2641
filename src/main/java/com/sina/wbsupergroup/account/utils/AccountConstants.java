/*
 * Holds the keys shared by the account screens. These are server error codes compared as strings,
 * web page URLs that callers extend with query values, and Intent extra keys. It also holds the
 * int verify modes sent under VERIFY_MODE and two enums that pair input fields and login methods
 * with the strings they report.
 */
package com.sina.wbsupergroup.account.utils;

/**
 * 账号常量
 */
public class AccountConstants {
    // 授权故障，请稍后重试
    public static final String ERROR_WEIBO_TOKEN_TO_USER = "409001";
    // 账号安全验证
    public static final String ERROR_ACCOUNT_SAFE = "-1007";
    // 异地登录
    public static final String ERROR_ACCOUNT_REMOTE_LOGIN = "-2109";
    // 登录时的错误码，判断用户是否存在
    public static final String ERROR_NEED_REG = "5";

    // 快速注册 失败
    public static final String ERROR_FAST_REGIST_FAIL = "501109001";
    // 快速注册 发送验证码失败
    public static final String ERROR_FAST_REGIST_GET_CODE_FAIL = "501109002";
    // 快速注册 获取用户信息是遇到问题
    public static final String ERROR_FAST_REGIST_GET_USER_FAIL = "501109003";

    // 邮箱账户登录时，发现没有设置过密码
    public static final String ERROR_NO_PWD = "-4098";

    // QQ注册
    public static final String ERROR_QQ_REGIST = "50112071";

    // 手机号
    public static final String EXTRA_PHONE_NUM = "phone";

    /**
     * URL_KEFU and URL_FIND_USERNAME_BY_NICKNAME end with "from=", so a from value is appended
     * directly. URL_RETRIEVE_PWD has no query; ActivityUtils.openFindPasswordUrl adds one,
     * starting with "?".
     */
    public static final String URL_KEFU = "http://kefu.weibo.com/?entry=client&sinainternalbrowser=topnav&showmenu=1&share_menu=1&from=";
    public static final String URL_RETRIEVE_PWD = "https://security.weibo.com/iforgot/loginname";
    public static final String URL_FIND_USERNAME_BY_NICKNAME = "https://passport.weibo.cn/forgot/nick?" +
            "entry=client&sinainternalbrowser=topnav&showmenu=0&from=";

    /**
     * EXTRA_PHONE_NUMBER : 手机号 /验证码获取/ 手机登陆
     * password : 密码， 手机登陆时， 邮箱登陆时， 可选
     */
    public final static String EXTRA_PHONE_NUMBER = "user_phone_number";

    /**
     * These name Intent extras. The VerifyAccountSafeActivity launches in ActivityUtils put
     * ErrorMessage fields and credentials under them. forwardVerifySmsCodeActivity instead writes
     * the same strings "phone", "password", "cfrom" and "code" as literals.
     */
    public final static String EXTRA_KEY_ACCOUNT = "account";
    public final static String EXTRA_KEY_PASSWORD = "password";
    public final static String EXTRA_KEY_CFROM = "cfrom";
    public final static String EXTRA_KEY_SCENE = "scene";
    public final static String EXTRA_KEY_NUMBER = "number";

    public final static String EXTRA_KEY_RETCODE = "retcode";

    /**
     * 验证码
     */
    public final static String EXTRA_KEY_CODE = "code";

    /**
     * Same string as EXTRA_PHONE_NUM, so either constant reads or writes the same extra.
     */
    public final static String EXTRA_KEY_PHONE = "phone";

    public final static String EXTRA_KEY_PHONEUSERID = "phoneuserid";

    public static final String EXTRA_KEY_USERNAME = "username";

    public static final String EXTRA_KEY_PWD = "pwd";

    public static final String EXTRA_KEY_SOURCE = "source";

    public static final String EXTRA_KEY_NICK = "nick";

    public static final String EXTRA_KEY_TAGS = "tags";

    public static final String EXTRA_KEY_SETPWD = "setpwd";

    /**
     * Receivers must read these three with the same constants, because the key strings, not the
     * names, are what match.
     */
    public static final String EXTRA_KEY_QQ_TOKEN = "extra_qq_token";
    public static final String EXTRA_KEY_QQ_OPENID = "extra_qq_openid";
    public static final String EXTRA_KEY_QQ_EXPIRES = "extra_qq_expores";

    public static final String EXTRA_KEY_WECHAT_CODE = "extra_wechat_code";

    // verify_mode
    public static final String VERIFY_MODE = "verify_mode";

    public static final String EXTRA_FOLLOW_SCHEME = "follow_scheme";

    // 以下是 接口字段们
    public static final String EXTRA_KEY_PHONELIST = "phonelist";

    public static final String EXTRA_KEY_MSGVERIFY = "msgverify";

    public static final String EXTRA_KEY_PHONESIZE = "phonesize";

    public static final String EXTRA_KEY_PHONETYPE = "phonetype";

    public static final String EXTRA_KEY_PHONEID = "phoneid";

    public static final String EXTRA_KEY_EXTPARAMS = "extparam";

    /**
     * Verify modes reach VerifySmsCodeActivity as an int extra under VERIFY_MODE, through the mode
     * argument of ActivityUtils.forwardVerifySmsCodeActivity.
     */
    public static final int VERIFY_REGIST = 0;
    // 修改登录密码 绑定手机
    public static final int VERIFY_CHANGE_PWD_BIND = 1;
    // 修改登录密码
    public static final int VERIFY_CHANGE_PWD_REGIST = 2;
    // 设置登录密码
    public static final int VERIFY_SET_PWD = 3;

    public static final int VERIFY_SMSCODE_LOGIN = 4;

    public static final int VERIFY_SMS_FOR_ACCOUNT_SAFE = 5;

    /**
     * 验证身份 from
     */
    public static final int REQUESTCODE_FROM_VERIFY_ACCOUNT_SAFE = 8;

    /**
     * verify qq regist
     */
    public static final int VERIFY_SMS_FOR_QQ_REGIST = 7;

    /**
     * Has the value 8, the same as REQUESTCODE_FROM_VERIFY_ACCOUNT_SAFE. That constant is a
     * startActivityForResult request code, not a verify mode.
     */
    public static final int VERIFY_SMS_FOR_WECHAT_REGIST = 8;

    /**
     * 常见问题的输入框type
     */
    public static enum InputType {
        /**
         * Each constant pairs an input-field type with the page it belongs to. Four share
         * login_page; only NICKNAME uses sign_info.
         */
        ACCOUNT("account", "login_page"), PASSWORD("password", "login_page"),
        PHONENUMBER("phoneNumber", "login_page"), VALIDCODE("validCode", "login_page"),
        NICKNAME("nickName", "sign_info");

        private String page;
        private String type;

        /**
         * The constructor takes type first and page second, the same order as the constant
         * arguments above.
         */
        InputType(String type, String page) {
            this.type = type;
            this.page = page;
        }

        public String getPage() {
            return page;
        }

        public String getType() {
            return type;
        }

    }

    /**
     * 登录方式
     */
    public static enum LoginType {
        /**
         * SMS and SMS_REGISTER both report "sms", so getType cannot tell them apart; compare the
         * enum constants instead.
         */
        QQ("qq"), WECHAT("wx"),  SMS("sms"), SMS_REGISTER("sms"), FASTLOGIN("fast_login"),
        PWD("pwd"), ACCOUNTSAFE("account_safe"), QUICKLOGIN("auth"), ACCOUNTMANAGER("account_manager");

        private String type;

        LoginType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }


    }

    /**
     * These digits match the ints Utils.getAccountType returns: user type 1 gives 1 (QQ) and user
     * type 0 gives 2 (WeChat).
     */
    public static final String TYPE_ACCOUNT = "0";// 账号
    public static final String TYPE_QQ = "1";// qq
    public static final String TYPE_WEIXIN = "2";// 微信

    public static final String RECOMMAND_CARD_ID = "0003731003_";

}
