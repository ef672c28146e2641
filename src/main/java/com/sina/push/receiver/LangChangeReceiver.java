package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;

/**
 * Notes a configuration change (language) while the push service runs; the language is read
 * again from the resources on the next gdid registration.
 */
public class LangChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info("LangChangeReceiver: lang=" + PreferenceUtil.getInstance(context).getLang());
    }
}
