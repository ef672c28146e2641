/*
 * Gives the current and logged-in account from com.sina.weibo.wcff.utils.StaticInfo converted
 * through User.from, and passes the login check straight through.
 */
package com.sina.weibo;

import com.sina.weibo.models.User;

/**
 * The current account in the older API's shape (com.sina.weibo.models.User).
 */
public final class StaticInfo {
    private StaticInfo() {
    }

    public static User getUser() {
        return User.from(com.sina.weibo.wcff.utils.StaticInfo.getUser());
    }

    public static User getLoginUser() {
        return User.from(com.sina.weibo.wcff.utils.StaticInfo.getLoginUser());
    }

    public static boolean isLoginUser() {
        return com.sina.weibo.wcff.utils.StaticInfo.isLoginUser();
    }
}
