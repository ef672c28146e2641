package com.sina.weibo.wcff.utils;

import android.content.Context;

import com.sina.weibo.router.Router;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;

/**
 * The current account, read from the AccountManager: a signed-in user (account type 2), a visitor
 * (type 1) or none (type 0).
 */
public final class StaticInfo {
    public static final String LOGIN_PATH = "login";

    private StaticInfo() {
    }

    private static AccountManager getAccountManager() {
        return AppCore.getInstance().getAppManager(AccountManager.class);
    }

    private static int getAccountType() {
        AccountManager manager = getAccountManager();
        return manager == null ? AccountManager.TYPE_INVALID_USER : manager.getAccountType();
    }

    /** The active user, signed in or visitor; null when there is none. */
    public static User getUser() {
        AccountManager manager = getAccountManager();
        return manager == null ? null : manager.getActiveUser();
    }

    /** The active user when signed in; null for a visitor or no user. */
    public static User getLoginUser() {
        return isLoginUser() ? getUser() : null;
    }

    public static String getUserId() {
        User user = getUser();
        return user == null || user.getUid() == null ? "" : user.getUid();
    }

    public static boolean isLoginUser() {
        return getAccountType() == AccountManager.TYPE_ACTIVE_USER;
    }

    public static boolean isVisitor() {
        return getAccountType() == AccountManager.TYPE_VISITOR_USER;
    }

    public static boolean isNoUser() {
        return getAccountType() == AccountManager.TYPE_INVALID_USER;
    }

    /** Opens the login screen. */
    public static void gotoLoginActivity(Context context) {
        Router.getInstance().build(LOGIN_PATH).navigation(context);
    }
}
