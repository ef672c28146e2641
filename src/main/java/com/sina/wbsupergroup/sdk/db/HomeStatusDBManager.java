/*
 * Keeps one StatusDao for the most recently requested user and converts between Status and
 * StatusWrapper around it. getInstance rebuilds the shared instance whenever the requested uid
 * differs from the stored user's uid, so later calls reach that user's database.
 */
package com.sina.wbsupergroup.sdk.db;

import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.models.StatusWrapper;
import com.sina.weibo.wcff.account.model.User;

import java.util.ArrayList;
import java.util.List;

public class HomeStatusDBManager {

    private static HomeStatusDBManager instance;
    private StatusDao mHomeStatusDao;
    private static User currentUser;

    private HomeStatusDBManager(User user){
        mHomeStatusDao = MainDataBaseHelper.getInstance().getMainDataBase(user).getStatusDao();
    }

    public synchronized static HomeStatusDBManager getInstance(User user) {
        // A null user or an empty uid throws IllegalArgumentException instead of opening a
        // database.
        if (user == null || TextUtils.isEmpty(user.getUid())){
            throw new IllegalArgumentException("User null");
        }
        // Uids are compared by value. Asking for another user replaces the instance, so references
        // obtained earlier still point at the previous user's DAO.
        if (instance == null || currentUser == null || !user.getUid().equals(currentUser.getUid())) {
            instance = new HomeStatusDBManager(user);
            currentUser = user;
        }
        return instance;
    }

    public void bulkInsert(List<Status> statusList) {
        // A null or empty list skips the DAO call. Otherwise each Status is wrapped and all of
        // them go to one insertAll call.
        if (statusList != null && statusList.size() > 0) {
            List<StatusWrapper> statusWrapperList = new ArrayList<>();
            for (Status status : statusList) {
                statusWrapperList.add(new StatusWrapper(status));
            }
            mHomeStatusDao.insertAll(statusWrapperList);
        }
    }

    public void delete(final Status status) {
        // Null statuses and ones with an empty id are skipped without error; insert and update
        // apply the same check.
        if (status != null && !TextUtils.isEmpty(status.id)) {
            StatusWrapper statusWrapper = new StatusWrapper(status);
            mHomeStatusDao.delete(statusWrapper);
        }
    }

    public Status get(final String id) {
        StatusWrapper statusWrapper = mHomeStatusDao.get(id);
        if (statusWrapper != null) {
            return  statusWrapper.getStatus();
        }
        return null;
    }

    public List<Status> getAll() {
        List<StatusWrapper> statusWrapperList = mHomeStatusDao.getAll();
        // Returns null, not an empty list, when the DAO has no rows; wrappers that are null or
        // hold no Status are dropped.
        if (statusWrapperList != null && statusWrapperList.size() > 0) {
            List<Status> statusList = new ArrayList<>();
            for (StatusWrapper statusWrapper : statusWrapperList) {
                if (statusWrapper != null && statusWrapper.getStatus() != null) {
                    statusList.add(statusWrapper.getStatus());
                }
            }
            return statusList;
        }
        return null;
    }

    public void insert(final Status status) {
        if (status != null && !TextUtils.isEmpty(status.id)) {
            mHomeStatusDao.insert(new StatusWrapper(status));
        }
    }


    public void update(final Status status) {
        if (status != null && !TextUtils.isEmpty(status.id)) {
            mHomeStatusDao.update(new StatusWrapper(status));
        }
    }

    public void clear() {
        mHomeStatusDao.clear();
    }
}
