/*
 * Turns account broadcasts into browser broadcasts. A login success sends a LOGIN_DONE action and
 * a login cancel sends LOGIN_CANCELLED, both through the system context. onReceive is empty, so
 * all the work is in handleReceive, and for every action the base receiver's result is what
 * handleReceive returns.
 */
package com.sina.wbsupergroup.browser;

import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.weibo.wcfc.utils.BroadcastUtils;
import com.sina.weibo.wcff.AccountBundle;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.receiver.BaseAccountReceiver;
import com.sina.weibo.wcff.registry.ServiceRegistry;
import com.sina.weibo.wcff.utils.AccountBroadcasts;

public class BrowserAccountReceiver extends BaseAccountReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onReceive(WeiboContext context, Intent intent) {

    }

    @Override
    public boolean handleReceive(WeiboContext context, Intent intent) {
        // If a Robust patch handles this call, its Boolean result is returned and none of the
        // broadcasts below are sent.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 594, new Class[]{WeiboContext.class, Intent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            String action = intent.getAction();
            AccountBundle bundle = new AccountBundle(ServiceRegistry.getInstance().getAppCore());
            Intent callback;
            // Compared as constant.equals(action), so a null action matches no branch instead of
            // throwing.
            if(AccountBroadcasts.ACTION_LOGIN_SUCCESS.equals(action)) {
                callback = new Intent();
                callback.setAction("com.sina.weibo.browser.LOGIN_DONE");
                // Sent through context.getSysContext(), the Android context that BroadcastUtils
                // needs.
                BroadcastUtils.sendBroadcast(context.getSysContext(), callback);
            } else if(AccountBroadcasts.ACTION_LOGIN_CANCEL.equals(action)) {
                callback = new Intent();
                callback.setAction("com.sina.weibo.browser.LOGIN_CANCELLED");
                BroadcastUtils.sendBroadcast(context.getSysContext(), callback);
            } else if(AccountBroadcasts.ACTION_LOGOUT.equals(action)) {
            }

            // Every action, matched or not, ends up here after any callback broadcast has gone
            // out.
            return super.handleReceive(context, intent);
        }
    }
}
