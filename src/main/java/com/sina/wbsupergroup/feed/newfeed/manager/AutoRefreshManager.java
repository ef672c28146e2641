/*
 * Decides whether a feed container should reload by remembering when it was last refreshed, per
 * user and container. A global one-shot force flag can also trigger a reload. The active user's
 * uid is read once in the constructor, so later keys keep that uid even if the account changes.
 * Callers ask needAutoRefresh and call saveRefreshTime after a refresh to restart the three-hour
 * window.
 */
package com.sina.wbsupergroup.feed.newfeed.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.storage.StorageManager;

public class AutoRefreshManager {

    private static final String SP_NAME = "flow_auto_refresh";

    private static final String SP_NAME_FORCE = "flow_force_refresh";

    private static final String KEY_REFRESH_TIME = "refresh_time";

    private WeiboContext mContext;

    private SharedPreferences mSp;

    private SharedPreferences mSpForce;

    //三小时
    private static final long REFRESH_INTERVAL = 3 * 60 * 60 * 1000;

    /**
     * Stays "invalid" when no active user exists at construction, so lookups share that key;
     * needAutoRefresh refuses only an empty uid.
     */
    private String currentUid = "invalid";

    public AutoRefreshManager(WeiboContext context) {
        mContext = context;
        mSp = AppCore.getInstance().getAppManager(StorageManager.class).getSharedPreferences(SP_NAME);
        mSpForce = AppCore.getInstance().getAppManager(StorageManager.class).getSharedPreferences(SP_NAME_FORCE);
        AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
        User user = accountManager.getActiveUser();
        if (user != null) {
            currentUid = user.getUid();
        }
    }

    /**
     * For uid 123 and container abc this yields refresh_time_123_abc, keeping timestamps apart per
     * user and container.
     */
    private static String generateKey(String key, String uid, String containerId) {
        return  key + "_" + uid + "_" + containerId;
    }

    public long getLastRefreshTime(String containerId) {
        String key = generateKey(KEY_REFRESH_TIME, currentUid, containerId);
        // Returns 0 when nothing was stored, which makes the interval huge and so forces a refresh
        // on first check.
        return mSp.getLong(key, 0);
    }

    public boolean getRefreshForce() {
        // The force flag is stored under a key equal to its own file name and is shared by all
        // users and containers.
        boolean isForce = mSpForce.getBoolean(SP_NAME_FORCE, false);
        return isForce;
    }

    public void saveRefreshForce(boolean isForce) {
        mSpForce.edit().putBoolean(SP_NAME_FORCE, isForce).apply();
    }

    public boolean needAutoRefresh(String containerId) {
        if (TextUtils.isEmpty(currentUid) || TextUtils.isEmpty(containerId)) {
            return false;
        }

        boolean needRefresh = false;
        long now = System.currentTimeMillis();
        long lastRefreshTime = getLastRefreshTime(containerId);
        long interval = now - lastRefreshTime;
        // Math.abs also treats a stored time in the future as stale. Example: a refresh 10,800,000
        // ms (three hours) ago meets the bound, while one ms less does not unless forced.
        if (Math.abs(interval) >= REFRESH_INTERVAL || getRefreshForce()) {
            needRefresh = true;
            // Reading the force flag as true clears it, so only one check is forced.
            if (getRefreshForce()) {
                saveRefreshForce(false);
            }
        }
        return needRefresh;
    }

    public void saveRefreshTime(String containerId) {
        long now = System.currentTimeMillis();
        String key = generateKey(KEY_REFRESH_TIME, currentUid, containerId);
        // commit writes synchronously, unlike apply used for the force flag, so the time is on
        // disk when this returns.
        mSp.edit().putLong(key, now).commit();
    }
}
