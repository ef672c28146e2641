package com.sina.wbsupergroup.foundation.account.quickauth.module;

import com.sina.weibo.wcff.account.model.User;

/**
 * The account a quick login found: the user and the address of their avatar.
 */
public class AvatarUserInfo {
    private String avatarUrl;
    private User user;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
