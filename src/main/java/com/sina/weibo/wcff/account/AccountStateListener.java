package com.sina.weibo.wcff.account;

import com.sina.weibo.wcff.account.model.User;

/**
 * 用户状态监听事件
 */
public interface AccountStateListener {

    /**
     * 用户改变后通知
     *
     * @param currentUser 最新用户
     * @param lastUser 上一个用户
     */
    void onUserChanged(User currentUser, User lastUser);

}
