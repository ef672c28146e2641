/*
 * Registers push again with a new application context when a switch-user broadcast arrives, then
 * passes the intent on to the base receiver.
 */
package com.sina.wbsupergroup.main;

import android.content.Intent;

import com.sina.wbsupergroup.foundation.push.PushManager;
import com.sina.weibo.wcfc.utils.ContextUtils;
import com.sina.weibo.wcff.ApplicationContext;
import com.sina.weibo.wcff.WeiboApplication;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.receiver.BaseReceiver;
import com.sina.weibo.wcff.utils.BroadcastConstants;

public class SwitchUserReceiver extends BaseReceiver {
    /**
     * 广播处理
     *
     * @param context    上下文
     * @param intent   Intent
     */
    @Override
    public void onReceive(WeiboContext context, Intent intent) {

    }

    @Override
    public boolean handleIntent(WeiboContext context, Intent intent) {
        // Other actions skip registration, but they still go through super.handleIntent, and its
        // result is returned as is.
        if (BroadcastConstants.ACTION_SWITCH_USER.equals(intent.getAction())) {
            PushManager.register(new ApplicationContext((WeiboApplication) ContextUtils.getApplication()));
        }
        return super.handleIntent(context, intent);
    }
}
