/*
 * Contract for the account store. It keeps the active user, all stored users and a separate user
 * list. It logs in visitors synchronously or in the background, caches full profile info for the
 * active user, and reports user switches to a single AccountStateListener. The three TYPE_
 * constants are the values getAccountType returns.
 */
package com.sina.weibo.wcff.account;

import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.network.IRequestParam;

import java.util.List;

/**
 * 登录管理器接口定义
 */
public interface AccountManager {
    // TYPE_ACTIVE_USER === user.userType == 0, 已登录用户
    final int TYPE_ACTIVE_USER = 2;
    // TYPE_VISITOR_USER === user.userType == 1
    final int TYPE_VISITOR_USER = 1;
    // 登录状态未知
    final int TYPE_INVALID_USER = 0;

    /**
     *  初始化
     */
    void init();

    /**
     *  获取当前的用户
     */
    User getActiveUser();

    /**
     *  获取全部的用户
     */
    List<User> getUsers();

    /**
     * 获取用户列表
     */
    List<User> getUserList();

    /**
     * 访客登录,同步请求,耗时操作
     */
    User loginWithVisitor(IRequestParam param);

    /**
     *  访客登录,异步请求,耗时操作
     */
    void loginWithVisitorAsync(IRequestParam param);

    /**
     * 添加一个新的活跃用户
     * @param user 将添加的新用户
     */
    void addActiveUser(User user);

    /**
     *  更新或者添加一个用户信息
     */
    void addOrUpdate(User user);

    /**
     *  删除用户
     */
    void delete(User user);

    /**
     * 只从用户列表中移除用户
     */
    void deleteFromUserList(User user);

    /**
     *  更新用户信息
     */
    void updateActiveUser(User user);

    /**
     * 更新用户的gsid
     */
    void updateActiveUserGsid();

    /**
     * 更新当前用户的完整信息,异步请求
     */
    void loadFullActiveUserAsync(final boolean forceReload);

    /**
     * 获取当前用户的完整信息
     */
    JsonUserInfo getFullActiveUser();
    /**
     * 获取游客账号
     */
    User getVisitorUser();

    /**
     * 获取当前用户的完整信息，可强制刷新
     */
    JsonUserInfo getFullActiveUser(boolean forceReload);

    /**
     * 距上次检测超过一天时，异步登录游客账号
     */
    void checkVisitorAccount(WeiboContext weiboContext);

    /**
     *  注销
     */
    void logout();

    /**
     * 设置账号状态监听器
     */
    void setAccountStateListener(AccountStateListener listener);

    /**
     * In AccountManagerImpl, no active user with a non-empty uid gives TYPE_INVALID_USER, a
     * visitor-type user gives TYPE_VISITOR_USER and a common-type user gives TYPE_ACTIVE_USER; any
     * other user type also yields TYPE_INVALID_USER.
     */
    int getAccountType();

    /**
     * 获取指定用户的完整信息，如果没有做过缓存，则从服务器获取
     */
    JsonUserInfo getFullUser(User user);

    /**
     * 更新当前用户的完整信息
     */
    void setActiveFullUserInfo(JsonUserInfo jsonUserInfo);
}
