/*
 * Sends a trace broadcast with connection error details to the app's own package, and only logs
 * for other trace messages. A single lazily created instance keeps the application context of the
 * first caller.
 */
package com.sina.push.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TraceBroadcaster {
    private static TraceBroadcaster instance;
    private Context context;

    private TraceBroadcaster(Context context) {
        // Keeps the application context, so an Activity passed in is not held by the static
        // instance.
        this.context = context.getApplicationContext();
    }

    public synchronized static TraceBroadcaster getInstance(Context context){
        if(instance==null){
            instance=new TraceBroadcaster(context);
        }
        return instance;
    }

    public void traceLog(String msg){
        // The message argument is ignored; only a fixed line is logged.
        LogUtil.info("traceSdkLog,and not send broadcast.");
    }

    public void traceConnectionError(Bundle bundle){
        LogUtil.info("traceSdkConnectionErrorLog,and send broadcast.");
        Intent intent=new Intent("com.sina.push.connect.trace.log");
        intent.putExtras(bundle);
        // Limits delivery to receivers in this application's package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
