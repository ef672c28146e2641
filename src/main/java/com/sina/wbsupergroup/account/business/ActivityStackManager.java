/*
 * Ties one activity to the local clear-stack broadcast. registerReceiver makes a receiver that
 * finishes the activity when the broadcast arrives, and unRegisterReceiver drops it. A second
 * register without an unregister in between is ignored, so one activity never gets two receivers.
 */
package com.sina.wbsupergroup.account.business;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sina.wbsupergroup.foundation.account.task.AccountUtils;

/**
 * Closes a login screen when the login flow ends elsewhere: the screen registers while it lives
 * and finishes on the clear-stack broadcast (AccountUtils.sendClearStackBroadcast).
 */
public class ActivityStackManager {
    private final Activity mActivity;
    private BroadcastReceiver mReceiver;

    public ActivityStackManager(Activity activity) {
        mActivity = activity;
    }

    public void registerReceiver() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An activity that is already finishing is left alone, so a repeated broadcast
                // does not finish it twice.
                if (!mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        };
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver,
                new IntentFilter(AccountUtils.ACTION_CLEAR_STACK));
    }

    public void unRegisterReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
            // Clearing the field lets a later registerReceiver register again.
            mReceiver = null;
        }
    }
}
