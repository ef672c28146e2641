package com.sina.wbsupergroup.account;

import com.sina.weibo.wcff.account.model.User;

/**
 * One row of the account manager: a saved account, whether it is the current one (state, see
 * AccountManagerActivity.ITEM_*) and its avatar.
 */
public class UserState {
    private final User user;
    private Integer state;
    private String profileImage;

    public UserState(User user) {
        this.user = user;
    }

    public UserState(User user, int state, String profileImage) {
        this.user = user;
        this.state = state;
        this.profileImage = profileImage;
    }

    public User getUser() {
        return user;
    }

    public Integer getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }
}
