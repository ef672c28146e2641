package com.sina.weibo.ad;

import android.content.Context;

import java.util.Map;

/**
 * A TrackingTask for a MonitorCallback's URL, with the callback's parameters.
 */
public class CallbackMonitorTask extends TrackingTask {

    public MonitorCallback callback;

    public CallbackMonitorTask(Context context, String url, String key, Map<String, String> extra,
                               MonitorCallback callback) {
        super(context, url, key, extra);
        this.callback = callback;
    }
}
