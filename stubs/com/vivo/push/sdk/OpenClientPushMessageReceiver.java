package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the vivo push sdk's message receiver, which no registry serves: the sdk passes
 * the regid to onReceiveRegId.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onReceiveRegId(Context context, String regId);
}
