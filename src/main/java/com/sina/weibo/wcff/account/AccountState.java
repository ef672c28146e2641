/*
 * Fans out account changes from AccountManager to any number of registered listeners. init
 * installs the private InternalAccountState as the manager's single listener, so AccountManager
 * must already be registered in AppCore. Each change is then posted to the main looper and
 * delivered there to every registered listener in registration order, skipping null entries.
 */
package com.sina.weibo.wcff.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;

import java.util.ArrayList;
import java.util.List;

public class AccountState {

    private static AccountState mInstance;
    private List<AccountStateListener> mListeners = new ArrayList<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private AccountStateListener mAccountStateListener = new InternalAccountState();

    public static AccountState getInstance() {
        if (null == mInstance) {
            mInstance = new AccountState();
        }
        return mInstance;
    }

    private AccountState() {
    }

    public void init(Context context) {
        mContext = context;
        AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
        accountManager.setAccountStateListener(mAccountStateListener);
    }

    private void dispatchAccountState(User currentUser, User lastUser) {
        for (AccountStateListener listener : mListeners) {
            if (null != listener) {
                listener.onUserChanged(currentUser, lastUser);
            }
        }
    }

    /**
     * Posting means listeners run later on the main thread, even when the change came from a
     * background task.
     */
    private void dispatchAccountStateInMainThread(final User currentUser, final User lastUser) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchAccountState(currentUser, lastUser);
            }
        });
    }

    /**
     * Registering a listener twice makes it called twice, and each unregister call removes one
     * occurrence.
     */
    public void registerAccountStateListener(AccountStateListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterAccountStateListener(AccountStateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 内部分发类
     *
     */
    private class InternalAccountState implements AccountStateListener {

        @Override
        public void onUserChanged(User currentUser, User lastUser) {
            dispatchAccountStateInMainThread(currentUser, lastUser);
        }

    }

}
