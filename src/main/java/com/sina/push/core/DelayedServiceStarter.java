/*
 * Runnable that starts a push service after a delay: when run, it reads the service action saved
 * in preferences and starts that service through an explicit intent. The command passed to the
 * constructor travels in the intent under "key.command". Any exception is printed and swallowed,
 * so nothing escapes run.
 */
package com.sina.push.core;

import android.content.Context;
import android.content.Intent;

import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushUtils;

public class DelayedServiceStarter implements Runnable {

    final Context context;

    final int command;

    @Override
    public void run() {
        try {
            String serviceAction = PreferenceUtil.getInstance(context).getServiceAction();
            LogUtil.debug("startServiceDelayed"+serviceAction);
            // A null or empty stored action means no target service is known, so nothing is
            // started.
            if (serviceAction!=null && !"".equals(serviceAction) ) {
                Intent startIntent = new Intent(serviceAction);
                startIntent.putExtra("key.command",command);
                PushUtils.startServiceSafely(context,PushUtils.getExplicitIntent(context,startIntent));
                LogUtil.info("ServiceUtil启动service");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public DelayedServiceStarter(Context context, int command) {
        this.context = context;
        this.command = command;

    }

}
