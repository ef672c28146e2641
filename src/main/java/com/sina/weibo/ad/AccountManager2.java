/*
 * Holds the ad module's view of who is signed in, as two static UserInfo slots that callers fill
 * through the setters. A slot counts only when it is non-null with a non-empty uid and gsid, and
 * the getters return null otherwise. getCurrentUser prefers a valid session user over a valid
 * login user.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

public class AccountManager2 {

    public static final String READ_MODE_KEY = "readmode";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    public static final int MODE_NONE = 0;

    public static String currentMode;
    public static boolean readMode = true;

    @Deprecated
    public static UserInfo sessionUser;
    @Deprecated
    public static UserInfo loginUser;

    public static void setSessionUser(UserInfo user) {
        sessionUser = user;
    }

    public static void setLoginUser(UserInfo user) {
        loginUser = user;
    }

    public static UserInfo getLoginUser() {
        if (isLoginUserValid()) {
            return loginUser;
        }
        return null;
    }

    public static boolean isSessionUserValid() {
        return sessionUser != null && !TextUtils.isEmpty(sessionUser.uid) && !TextUtils.isEmpty(sessionUser.gsid);
    }

    public static boolean isLoginUserValid() {
        return loginUser != null && !TextUtils.isEmpty(loginUser.uid) && !TextUtils.isEmpty(loginUser.gsid);
    }

    public static UserInfo getSessionUser() {
        return isSessionUserValid() ? sessionUser : null;
    }


    public static UserInfo getCurrentUser() {
        if (isSessionUserValid()) {
            return sessionUser;
        } else {
            return getLoginUser();
        }
    }

    public static boolean hasSessionUser() {
        return getSessionUser() != null;
    }

    /**
     * True only when neither slot holds a valid user, so a stored user with an empty uid or gsid
     * still counts as a guest.
     */
    public static boolean isGuest() {
        return !hasSessionUser() && !hasLoginUserOnly();
    }

    /**
     * True for a valid login user while no valid session user exists.
     */
    public static boolean hasLoginUserOnly() {
        return !hasSessionUser() && getLoginUser() != null;
    }
}
