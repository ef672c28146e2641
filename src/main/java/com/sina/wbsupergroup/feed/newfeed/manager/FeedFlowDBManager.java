/*
 * Wraps the feed-structure DAO of the user's main database behind one process-wide instance bound
 * to one user. getInstance rebuilds that instance whenever a different uid arrives. insert stamps
 * each struct with the current uid before saving, so cached feeds are keyed per user. The
 * remaining methods pass straight through to the DAO.
 */
package com.sina.wbsupergroup.feed.newfeed.manager;

import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.db.FeedFlowStructDao;
import com.sina.wbsupergroup.sdk.db.MainDataBaseHelper;
import com.sina.wbsupergroup.sdk.models.FeedFlowStruct;
import com.sina.weibo.wcff.account.model.User;

import java.util.List;

public class FeedFlowDBManager {

    private static User currentUser;

    private static FeedFlowDBManager instance;

    private FeedFlowStructDao mFlowStructDao;

    private FeedFlowDBManager(User user) {
        mFlowStructDao = MainDataBaseHelper.getInstance().getMainDataBase(user).getFeedStructDao();
    }

    /**
     * Synchronized so concurrent callers cannot build two instances or leave instance and
     * currentUser out of step; a null user or empty uid throws.
     */
    public static synchronized FeedFlowDBManager getInstance(User user) {
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            throw new IllegalArgumentException("User null");
        }

        // A new uid replaces the instance and its DAO; the same uid reuses them even when a
        // different User object is passed.
        if (instance == null || currentUser == null
                || !user.getUid().equals(currentUser.getUid())) {
            instance = new FeedFlowDBManager(user);
            currentUser = user;
        }
        return instance;
    }

    public void insert(FeedFlowStruct feedStruct) {
        if (feedStruct == null) {
            return;
        }
        if (currentUser == null) {
            return;
        }

        // Overwrites any id the caller set, so a later get with that uid finds the struct saved
        // for this user.
        feedStruct.id = currentUser.getUid();

        mFlowStructDao.insert(feedStruct);
    }

    public void delete(FeedFlowStruct feedStruct) {
        mFlowStructDao.delete(feedStruct);
    }

    public FeedFlowStruct get(String id) {
        FeedFlowStruct feedFlowStruct = mFlowStructDao.get(id);
        return feedFlowStruct;
    }

    public List<FeedFlowStruct> getAll() {
        List<FeedFlowStruct> feedFlowStructs = mFlowStructDao.getAll();
        return feedFlowStructs;
    }

    public void update(FeedFlowStruct struct) {
        mFlowStructDao.update(struct);
    }
}
