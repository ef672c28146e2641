/*
 * Builds the list for an account switcher in the background. The selected user comes first with
 * state 0, followed by each other stored user with state 1, skipping users of type 1 and the one
 * whose uid matches the selected user. Each entry gets a profile image URL from
 * AccountManager.getFullUser when that lookup succeeds. The list goes to CallBack.onSuccess on the
 * UI thread, even when it is empty.
 */
package com.sina.wbsupergroup.account.task;

import com.sina.wbsupergroup.account.UserState;
import com.sina.wbsupergroup.foundation.account.task.BaseAsyncTask;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;

import java.util.ArrayList;
import java.util.List;

public class UpdateAccountsInfoTask extends BaseAsyncTask<Void, Void, List<UserState>> {

    private CallBack mCallBack; // 回调
    private User mSeltectedUser;

    public UpdateAccountsInfoTask(AbstractActivity context,
                                  User selectedUser,
                                  CallBack<List<UserState>> callBack) {
        super(context);
        this.mCallBack = callBack;
        this.mSeltectedUser = selectedUser;
    }

    /**
     * Lookup failures are swallowed, so one bad account does not stop the list; that entry simply
     * has no image.
     */
    private UserState userToUserState(AccountManager accountManager, User user) {
        UserState userState = new UserState(user);
        JsonUserInfo userInfo = null;
        try {
            userInfo = accountManager.getFullUser(user);
        } catch (Throwable e) {
            // do nothing
        }
        if (userInfo != null) {
            userState.setProfileImage(userInfo.getProfileImageUrl());
        }
        return userState;
    }

    @Override
    protected List<UserState> doInBackground(Void... params) {
        List<UserState> userStates = new ArrayList<>();
        AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
        // Without an account manager, an empty list is returned and still delivered to onSuccess.
        if (accountManager == null) {
            return userStates;
        }
        List<User> allUsers = accountManager.getUsers();
        // The selected user is added even if its user type is 1, since the type filter applies
        // only to the loop below.
        if (mSeltectedUser != null) {
            UserState selectedUserState = userToUserState(accountManager, mSeltectedUser);
            selectedUserState.setState(0);
            userStates.add(selectedUserState);
        }

        for (User user : allUsers) {
            if (user.getUserType() == 1) {
                continue;
            }
            // Skipping by uid avoids listing the selected user twice: selected "A" with stored [A,
            // B] gives [A state 0, B state 1].
            if (mSeltectedUser != null && mSeltectedUser.getUid().equals(user.getUid())) {
                continue;
            }
            UserState userState = userToUserState(accountManager, user);
            userState.setState(1);
            userStates.add(userState);
        }
        return userStates;
    }

    @Override
    protected void onPostExecute(List<UserState> userStates) {
        super.onPostExecute(userStates);
        // Called without the context availability check that the other tasks use.
        if (mCallBack != null) {
            mCallBack.onSuccess(userStates);
        }
    }
}
