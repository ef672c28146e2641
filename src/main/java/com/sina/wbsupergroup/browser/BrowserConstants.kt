/*
 * Holds the shared keys, intent actions, URL parameter names and integer event and state codes
 * used by the browser code. Several integer groups reuse the same values, such as login events 0
 * to 3 and activity states 0 and 1. A code therefore only has meaning within its own group.
 */
package com.sina.wbsupergroup.browser

/**
 * 类描述：定义浏览器涉及的一些常量字段
 */
object BrowserConstants {
    /**
     * String keys for session values; each must stay unique so that entries do not overwrite each
     * other.
     */
    const val SESSION_KEY_JSBRIDGE_TITLE = "s_k_jsbridge_title"
    const val SESSION_KEY_JSBRIDGE_SHARE_DATA = "s_k_jsbridge_share_data"
    /**
     * Login event codes run from 0 to 3 and must stay distinct from each other.
     */
    const val EVENT_USER_LOGIN_DONE = 0
    const val EVENT_USER_LOGIN_CANCELLED = 1
    const val EVENT_USER_LOGIN_COOKIE_VALIDE = 2
    const val EVENT_USER_LOGIN_COOKIE_INVALIDE = 3
    /**
     * The login action strings are full intent action names, distinct from the integer event codes
     * above.
     */
    const val ACTION_USER_LOGIN_DONE = "com.sina.weibo.browser.LOGIN_DONE"
    const val ACTION_USER_LOGIN_CANCELLED = "com.sina.weibo.browser.LOGIN_CANCELLED"
    /**
     * These are query parameter names, read from a URL rather than from intent extras.
     */
    const val URL_PARAM_SCHEME = "scheme"

    /**
     * 标识是否进行内部浏览跳转
     *
     * 此类地址的解析使用内置的浏览器进行处理
     */
    const val URL_PARAM_INTERNAL_BROWSER = "sinainternalbrowser"

    /**
     * 表示以外部浏览器方式打开
     */
    const val INTERNAL_BROWSER_TYPE_EXTERNAL = "external"

    const val KEY_INTEREST_TITLE = "title"

    /**
     * 配置是否显示菜单
     */
    const val SHOW_MENU = "showmenu"


    /**
     * 标识需要隐藏页面内的更多　
     *
     */
    const val KEY_HIDE_MORE = "hide_more"

    /**
     * This is an intent extra key for the page URL.
     */
    const val KEY_EXTRA_URL = "com_sina_weibo_weibobrowser_url"

    /**
     * 设置更多标题字体大小
     *
     */
    const val EVENT_SET_FONT_SIZE = 4

    /**
     * This key goes with EVENT_SET_FONT_SIZE (4).
     */
    const val KEY_FONT_SIZE = "font_size"

    /**
     * more 事件
     *
     */
    const val EVENT_MORE_MENU_CLICK = 5

    /**
     * This code is paired with EVENT_MORE_MENU_CLICK (5). Event codes 4 to 7 continue after the
     * login events 0 to 3.
     */
    const val EVENT_MORE_MENU_CLICK_CANCEL = 6

    //标题栏提供入口
    const val EVENT_TITLE_CUSTOM_ITEM_CLICK = 7

    /**
     * 分享菜单文字
     *
     */
    const val KEY_MORE_ITEM_TITLE = "more_item_title"

    /**
     * 分享菜单动作
     *
     */
    const val KEY_MORE_ITEM_ACTION_CODE = "more_item_action_code"

    /**
     * 标识 activity onStart 状态
     *
     */
    const val STATE_ACTIVITY_ONSTART = 0

    /**
     * 标识 activity onStop 状态
     *
     */
    const val STATE_ACTIVITY_ONSTOP = 1

}
