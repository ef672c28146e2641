package com.sina.weibo.models;

import java.io.Serializable;

/**
 * The signed-in account as the older StaticInfo API hands it out: plain public fields.
 */
public class User implements Serializable {
    public String uid;
    public String gsid;
    public String screen_name;

    /** A copy of the account's values, or null for no account. */
    public static User from(com.sina.weibo.wcff.account.model.User user) {
        if (user == null) {
            return null;
        }
        User result = new User();
        result.uid = user.getUid();
        result.gsid = user.getGsid();
        result.screen_name = user.getScreen_name();
        return result;
    }
}
