package com.sina.wbsupergroup.foundation.visitor;

import android.app.Activity;
import android.content.IntentFilter;

import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;
import com.sina.weibo.wcff.utils.Constants;

import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Account broadcasts between screens: the exit (no user left) and the user change.
 */
public class AccountHelper {

    /**
     * Tells every screen that no user is logged in any more.
     */
    public static void sendExitBroadcast(WeakReference<Activity> activity) {
        Activity context = activity != null ? activity.get() : null;
        Utils.sendAppInsideBroadcast(context != null ? context : Utils.getContext(),
                new Intent(Constants.WEIBO_NO_USER));
    }

    /**
     * A screen's receiver of the account broadcasts, registered while the screen lives.
     */
    public abstract static class AccountHelperReceiver extends BaseBroadcastReceiver {

        public void bind(WeakReference<Activity> activity) {
            Activity context = activity != null ? activity.get() : null;
            if (context == null) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.WEIBO_NO_USER);
            filter.addAction(Constants.WEIBO_USER_CHANGE);
            context.registerReceiver(this, filter);
        }

        public void unbind(WeakReference<Activity> activity) {
            Activity context = activity != null ? activity.get() : null;
            if (context == null) {
                return;
            }
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // never bound
            }
        }
    }
}
