/*
 * Reacts to the app coming to the foreground by asking the shared cookie task to load cookies from
 * the network. Only when that call reports that a load started does it attach a listener, which on
 * success sets and syncs cookies for the active account's uid. Going to the background does
 * nothing.
 */
package com.sina.weibo.wcff.cookie;

import android.app.Activity;

import com.sina.wbsupergroup.browser.cookie.CookieData;
import com.sina.wbsupergroup.browser.cookie.CookieTask;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.appstate.AppStateListener;
import com.sina.weibo.wcff.core.AppCore;

public class AppStateSyncListener implements AppStateListener {

    @Override
    public void onForeground(Activity activity) {
        final CookieTask cookieTask = CookieTask.getInstance(Utils.getContext());
        boolean loadCookie = cookieTask.loadCookieFromNet();
        if (loadCookie) {
            cookieTask.setLoadCookieListener(new CookieTask.LoadCookieListener() {
                @Override
                public void onLoadSuccess(CookieData cookieData) {
                    // Each callback unregisters the listener first, so it serves only this one
                    // load and repeated foregrounds do not pile up listeners.
                    cookieTask.removeLoadCookieListener(this);
                    User need = AppCore.getInstance().getAppManager(AccountManager.class).getActiveUser();
                    cookieTask.setAndSyncCookie(need.getUid());
                }

                @Override
                public void onLoadCancelled() {
                    cookieTask.removeLoadCookieListener(this);
                }

                @Override
                public void onLoadError() {
                    cookieTask.removeLoadCookieListener(this);
                }
            });
        }
    }

    @Override
    public void onBackground(Activity activity) {

    }
}
