/*
 * Keeps the app's signed-in account. Stored users live in two DAOs, the account table and a user
 * list, while mActiveUser and mActiveFullUserInfo hold the current user in memory. Activating a
 * user through addActiveUser refreshes feature config and A/B plans, rewrites stored login states,
 * clears the full-info cache and then notifies the AccountStateListener. Visitor logins come from
 * NetWorkManager and are rechecked at most once per CHECK_GUEST_LOGIN_INTERVAL. The listener must
 * be set before init for the startup notification to reach it.
 */
package com.sina.weibo.wcff.account;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.room.migration.Migration;

import com.sina.wbsupergroup.browser.cookie.CookieTask;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.ab.ABManager;
import com.sina.weibo.wcff.account.datasource.AccountDao;
import com.sina.weibo.wcff.account.datasource.AccountDataBase;
import com.sina.weibo.wcff.account.datasource.AccountMigration;
import com.sina.weibo.wcff.account.datasource.AccountMigration2_3;
import com.sina.weibo.wcff.account.datasource.UserListDao;
import com.sina.weibo.wcff.account.datasource.UserListDataBase;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.account.request.GetFullUserInfoTask;
import com.sina.weibo.wcff.account.request.LoginHelper;
import com.sina.weibo.wcff.account.request.UserInfoHelper;
import com.sina.weibo.wcff.account.request.VisitorLoginTask;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.config.impl.FeatureConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.db.DBManager;
import com.sina.weibo.wcff.network.IRequestParam;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.storage.StorageManager;

import java.util.List;

/**
 * 登录管理器接口实现
 */
public class AccountManagerImpl implements AccountManager{
    
    /**
     * Last visitor-login task; while it has not reached FINISHED, loginWithVisitorAsync starts no
     * second one.
     */
    private VisitorLoginTask mLoginTask;

    private AccountDao mAccountDao;
    private UserListDao mUserListDao;
    /**
     * Stays null when no stored active user has a non-empty uid, and logout sets it to null when
     * no valid user remains.
     */
    private User mActiveUser;
    private NetWorkManager mNetWorkManager;
    private AccountStateListener mAccountStateListener;

    private static final String ACCOUNT_SP_NAME = "ACCOUNT_LOGIN";
    private static final String SP_KEY_LAST_GUEST_LOGIN_TIME = "guestLogin_timestamp";
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, computed in int arithmetic, which stays below
     * Integer.MAX_VALUE before widening to long.
     */
    private static final long CHECK_GUEST_LOGIN_INTERVAL = 24 * 3600 * 1000;    //一天内不重复check游客登陆

    private static final String KEY_CONFIG_GSID = "gsid";

    public static final String STORAGE_MODULE_NAME =  "account";
    public static final String STORAGE_FULL_USERINFO_NAME =  "full_user_info";

    /**
     * Returns 0 when no check was ever saved, so the first checkVisitorAccount call sees more than
     * a day elapsed and starts a visitor login.
     */
    private static long getLastGuestCheckTime(){
        SharedPreferences sp = AppCore.getInstance()
                .getAppManager(StorageManager.class).getSharedPreferences(ACCOUNT_SP_NAME);
       return sp.getLong(SP_KEY_LAST_GUEST_LOGIN_TIME, 0);
    }

    private static void saveGuestCheckTime(){
       SharedPreferences sp = AppCore.getInstance()
                .getAppManager(StorageManager.class).getSharedPreferences(ACCOUNT_SP_NAME);
        sp.edit().putLong(SP_KEY_LAST_GUEST_LOGIN_TIME, System.currentTimeMillis()).commit();
    }
    /**
     * 当前最新完整的用户信息
     */
    private JsonUserInfo mActiveFullUserInfo;
    private GetFullUserInfoTask mGetFullUserInfoTask;

    public AccountManagerImpl() {
        DBManager dbManager = AppCore.getInstance().getAppManager(DBManager.class);
        // The account database is opened with migrations for versions 1 to 2 and 2 to 3, so older
        // stored accounts can be upgraded; the user list database gets no migrations.
        mAccountDao = dbManager.getDatabase(AccountDataBase.class, "account", false, new Migration[]{new AccountMigration(1, 2), new AccountMigration2_3(2, 3)}).getAccountDao();
        mUserListDao = dbManager.getDatabase(UserListDataBase.class, "userlist").getUserListDao();
        mNetWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
    }

    @Override
    public void init() {
        loadActiveAccount();
        // Cold-boot path: listeners get the restored user with a null lastUser, feature config is
        // loaded rather than reset, A/B plans are refreshed and a background full-info fetch
        // starts.
        if (null != mActiveUser) {
            notifyUserChanged(mActiveUser, null);
            onUserChanged(true);
            getFullActiveUser();
        }
    }

    private void updateAid(User user) {
        // The TYPE_APP config is cast to AppConfig; a different type registered there throws
        // ClassCastException.
        AppConfig config = (AppConfig) AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP);
        config.setAid(user.getAid());
    }

    /**
     * Valid means non-null with a non-empty uid; restoring, the common-user check and
     * getAccountType all depend on this.
     */
    private boolean isValidUser(User user) {
        if(user == null)
            return false;

        return !TextUtils.isEmpty(user.getUid());
    }

    private void loadActiveAccount() {
        User user = mAccountDao.getActiveUser();
        if (isValidUser(user)) {
            mActiveUser = user;
        }
    }

    private void notifyUserChanged(User currentUser, User lastUser) {
        if (null != mAccountStateListener) {
            mAccountStateListener.onUserChanged(currentUser, lastUser);
        }
    }

    /**
     * 重置数据
     */
    private void onUserChanged(boolean isColdBoot) {

        // 配置相关
        updateConfig(isColdBoot);

        // ABTest
        updateABTest();

    }

    private void updateABTest() {
        ABManager abManager = AppCore.getInstance().getAppManager(ABManager.class);
        abManager.loadABPlans();
    }

    /**
     * A cold boot reloads the feature config; an account switch resets it instead.
     */
    private void updateConfig(boolean isColdBoot) {
        ConfigManager configManager = AppCore.getInstance().getAppManager(ConfigManager.class);
        FeatureConfig config = configManager.getConfig(ConfigManager.TYPE_FEATURE);

        if (isColdBoot) {
            config.loadConfig();
        } else {
            config.reset();
        }
    }

    /**
     * 更改数据库用户登录状态
     *
     * @param loginState 0:退出登录; 1:登录
     */
    private void updateUserState(int loginState) {
        List<User> users = mAccountDao.getUsers();
        for (User user : users) {
            user.setUserState(loginState);
        }
        mAccountDao.update(users);
    }

    @Override
    public void delete(User user) {
        mAccountDao.delete(user);
    }

    @Override
    public void deleteFromUserList(User user) {
        mUserListDao.delete(user);
    }

    private User getTopUser() {
        return mAccountDao.getTopUser();
    }

    /**
     * Order matters here. lastUser is captured before mActiveUser is replaced, and the new user is
     * marked STATE_ACTIVE. Config and A/B plans are refreshed, and every stored record is set to
     * STATE_NORMAL. Only then is the new user inserted, so its active state is written after the
     * blanket reset. Listeners are notified last, after the database writes.
     */
    @Override
    public void addActiveUser(User user) {

        User lastUser = null;

        if (null != mActiveUser) {
            lastUser = mActiveUser.cloneSafe();
        }

        mActiveUser = user;

        //加入array的用户初始值都是登录值
        user.setUserState(User.STATE_ACTIVE);

        onUserChanged(false);

        //更新用户账户状态
        updateUserState(User.STATE_NORMAL);
        //重置用户完整信息缓存
        resetFullActiveUser();

        //向数据库插入一条用户数据
        addOrUpdate(user);

        notifyUserChanged(mActiveUser, lastUser);

        // Visitor accounts also push their gsid into the vid cookie through CookieTask.
        if(user != null && user.getUserType() == User.TYPE_VISITOR) {
            // 通知更新cookie
            CookieTask.getInstance(Utils.getContext()).setVidCookie(user.getGsid());
        }
    }

    private void resetFullActiveUser() {
        mActiveFullUserInfo = null;
    }

    /**
     * Every user goes into the account table; only common-type users with a valid uid and a
     * non-empty name are also added to the user list, so visitors and unnamed accounts stay out of
     * it.
     */
    @Override
    public void addOrUpdate(User user) {
        mAccountDao.insert(user);

        if (isCommonUser(user) && !TextUtils.isEmpty(user.getName())) {
            mUserListDao.insert(user);
        }
    }

    private boolean isCommonUser(User user) {
        if(!isValidUser(user)) {
            return false;
        }

        return user.getUserType() == User.TYPE_COMMON;
    }

    @Override
    public User getActiveUser() {
        return mActiveUser;
    }

    @Override
    public List<User> getUserList() {
        return mUserListDao.getUsers();
    }

    @Override
    public List<User> getUsers() {
        return mAccountDao.getUsers();
    }

    @Override
    public User loginWithVisitor(IRequestParam requestParam) {
        User user = null;
        // Synchronous fetch. On a non-null result the user is tagged as a visitor, and its aid is
        // copied into the app config before addActiveUser notifies anyone. The check time is saved
        // only on success, so after a null result the next checkVisitorAccount tries again.
        user = mNetWorkManager.get(requestParam, User.class);
        if(user != null) {
            user.setUserType(TYPE_VISITOR_USER);
            updateAid(user);
            addActiveUser(user);
            saveGuestCheckTime();
        }
        return user;
    }

    @Override
    public void loginWithVisitorAsync(IRequestParam requestParam) {
        // A pending or running task makes this call a no-op; otherwise a new task carries the
        // request parameter.
        if(mLoginTask != null && mLoginTask.getStatus() != ExtendedAsyncTask.Status.FINISHED) {
            return;
        }
        mLoginTask = new VisitorLoginTask();
        mLoginTask.setmParams(new IRequestParam[] {requestParam});
        ConcurrentManager.getInsance().execute(mLoginTask);
    }

    /**
     * Applies only when both users exist and share a uid; just the access token is copied before
     * the active user is saved again, and the argument's other fields are ignored.
     */
    @Override
    public void updateActiveUser(User user) {

        if (null == mActiveUser || null == user) {
            return;
        }

        if (!TextUtils.equals(mActiveUser.getUid(), user.getUid())) {
            return;
        }

        mActiveUser.setAccessToken(user.getAccessToken());

        //更新数据库用户信息
        addOrUpdate(mActiveUser);
    }

    /**
     * The gsid comes from the feature config key gsid; a missing or empty value leaves the active
     * user unchanged.
     */
    @Override
    public void updateActiveUserGsid() {
        if(mActiveUser == null) {
            return;
        }
        FeatureConfig config = AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_FEATURE);
        String gsid = config.getString(KEY_CONFIG_GSID, null);

        if(!TextUtils.isEmpty(gsid)) {
            mActiveUser.setGsid(gsid);
            addOrUpdate(mActiveUser);
        }
    }

    /**
     * The flag is the task's only parameter, and the task is submitted under
     * AsyncUtils.Business.LOW_IO.
     */
    @Override
    public void loadFullActiveUserAsync(boolean showProgress) {
        if(mGetFullUserInfoTask != null && mGetFullUserInfoTask.getStatus() != ExtendedAsyncTask.Status.FINISHED)
            return;
        mGetFullUserInfoTask = new GetFullUserInfoTask();
        mGetFullUserInfoTask.setmParams(new Boolean[] {showProgress});
        ConcurrentManager.getInsance().execute(mGetFullUserInfoTask, AsyncUtils.Business.LOW_IO);
    }


    /**
     * The flag is forwarded as forceReload, so true always calls UserInfoHelper.getUserInfo and
     * saves its result instead of reading storage.
     */
    @Override
    public JsonUserInfo getFullActiveUser(boolean showProgress) {
        User activeUser = getActiveUser();
        return getFullUser(showProgress, activeUser);
    }



    @Override
    public JsonUserInfo getFullUser(User user) {
        return getFullUser(false, user);
    }

    /**
     * With forceReload set, the method fetches through UserInfoHelper and saves the result.
     * Otherwise it reads the stored object and fetches and saves only when that is missing.
     * Storage errors are caught and ignored, so a failed read counts as a miss and a fetched value
     * is returned even if saving fails.
     */
    private JsonUserInfo getFullUser(boolean forceReload, User user) {
        //默认从数据库中读取
        StorageManager storageManager = AppCore.getInstance().getAppManager(StorageManager.class);
        JsonUserInfo userInfo = null;
        if (forceReload) {
            userInfo = UserInfoHelper.getUserInfo(user);
            try {
                storageManager.save(userInfo, user, STORAGE_MODULE_NAME, STORAGE_FULL_USERINFO_NAME, StorageManager.STRATEGY.KEEP);
            } catch (Throwable throwable) {
            }
            return userInfo;
        }
        try {
            userInfo = (JsonUserInfo) storageManager.getObject(user, STORAGE_MODULE_NAME, STORAGE_FULL_USERINFO_NAME, StorageManager.STRATEGY.KEEP, JsonUserInfo.class.getClassLoader());
        } catch (Throwable throwable) {
        }
        // 如果未取到用户信息那么手动取一次
        if (userInfo == null) {
            userInfo = UserInfoHelper.getUserInfo(user);
            try {
                storageManager.save(userInfo, user, STORAGE_MODULE_NAME, STORAGE_FULL_USERINFO_NAME, StorageManager.STRATEGY.KEEP);
            } catch (Throwable throwable) {
            }
        }

        return userInfo;
    }


    /**
     * The cached info is returned only when its id equals the active uid; a mismatched cache is
     * dropped. On a miss with an active user, the method returns a placeholder holding just the
     * screen name and starts loadFullActiveUserAsync. With no active user it returns null. The
     * cache is filled only through setActiveFullUserInfo.
     */
    @Override
    public JsonUserInfo getFullActiveUser() {
        if(mActiveFullUserInfo != null) {
            String id = mActiveFullUserInfo.getId();
            User user = getActiveUser();
            if(user != null && user.getUid().equals(id)) {
                return mActiveFullUserInfo;
            }else {
                mActiveFullUserInfo = null;
            }
        }

        if(mActiveFullUserInfo == null && mActiveUser != null) {
            JsonUserInfo userInfo = new JsonUserInfo();
            userInfo.setScreenName(mActiveUser.getScreen_name());
            loadFullActiveUserAsync(false);//getFullActiveUser中只返回一个本地user对象，并根据信息异步获取服务器的完整用户信息
            return userInfo;
        }

        return null;
    }

    @Override
    public void setActiveFullUserInfo(JsonUserInfo jsonUserInfo) {
        mActiveFullUserInfo = jsonUserInfo;
    }

    @Override
    public User getVisitorUser() {
        return mAccountDao.getVisitorUser();
    }

    /**
     * Example: a last check at 08:00 yesterday and a current time of 07:00 give 23 hours, below
     * the interval, so nothing happens; from 08:00 on, a visitor login starts in the background.
     */
    @Override
    public void checkVisitorAccount(WeiboContext weiboContext) {
        long lastCheckGuestloginTime = getLastGuestCheckTime();
        if(System.currentTimeMillis() - lastCheckGuestloginTime >= CHECK_GUEST_LOGIN_INTERVAL){
            loginWithVisitorAsync(LoginHelper.getVisitorLoginParams());
        }
    }

    /**
     * Acts only for a common account: the active user is deleted from the account table but not
     * from the user list, then the top stored user is activated if isValid, otherwise mActiveUser
     * becomes null.
     */
    @Override
    public void logout() {

        //已登录用户
        if (getAccountType() == TYPE_ACTIVE_USER) {

            //删除数据库中的活跃用户信息
            delete(getActiveUser());

            //登录数组中最新的用户
            User user = getTopUser();

            //有新登录用户则登录, 无新用户,置为null
            if (null != user && user.isValid()) {
                addActiveUser(user);
            } else {
                mActiveUser = null;
            }
        }

    }

    @Override
    public void setAccountStateListener(AccountStateListener listener) {
        mAccountStateListener = listener;
    }

    /**
     * Example: a user of type User.TYPE_VISITOR maps to TYPE_VISITOR_USER (1), and
     * User.TYPE_COMMON maps to TYPE_ACTIVE_USER (2).
     */
    @Override
    public int getAccountType(){
        int type = TYPE_INVALID_USER;
        if(!isValidUser(mActiveUser)){
            return type;
        }
        int userType = mActiveUser.getUserType();
        if(userType == User.TYPE_VISITOR){
            type = TYPE_VISITOR_USER;
        }else if(userType == User.TYPE_COMMON){
            type = TYPE_ACTIVE_USER;
        }
        return type;
    }

}
