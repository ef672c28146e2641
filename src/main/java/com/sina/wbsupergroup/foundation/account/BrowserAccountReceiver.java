/*
 * Forwards account-switch results as in-app broadcasts with browser login actions: a finished
 * switch becomes LOGIN_DONE and a cancelled one LOGIN_CANCELLED, while the no-user action sends
 * nothing. All of this happens in the synchronous receive path, and the asynchronous hook does
 * nothing.
 */
package com.sina.wbsupergroup.foundation.account;

import android.content.Intent;

import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;
import com.sina.weibo.wcff.utils.Constants;

public class BrowserAccountReceiver extends BaseBroadcastReceiver {
    @Override
    public void onAsyncReceive(WeiboContext weiboContext, Intent intent) {
    }

    @Override
    public boolean onSyncReceive(WeiboContext weiboContext, Intent intent) {
        String action = intent.getAction();
        if (Constants.WEIBO_SWITCH_USER_DONE.equals(action)) {
            Intent temp = new Intent();
            temp.setAction("com.sina.weibo.browser.LOGIN_DONE");
            Utils.sendAppInsideBroadcast(Utils.getContext(), temp);
        } else if (Constants.WEIBO_SWITCH_USER_CANCELLED.equals(action)) {
            Intent temp = new Intent();
            temp.setAction("com.sina.weibo.browser.LOGIN_CANCELLED");
            Utils.sendAppInsideBroadcast(Utils.getContext(), temp);
        } else if (Constants.WEIBO_NO_USER.equals(action)) {

        }
        // The return value comes from the base class whichever branch ran, so forwarding never
        // changes it.
        return super.onSyncReceive(weiboContext, intent);
    }
}
