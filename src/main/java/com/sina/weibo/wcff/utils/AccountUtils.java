package com.sina.weibo.wcff.utils;

import com.sina.weibo.wcff.account.model.User;

public final class AccountUtils {
    private AccountUtils() {
    }

    /** The active account, signed in or visitor; null when there is none. */
    public static User getCurrentUser() {
        return StaticInfo.getUser();
    }
}
