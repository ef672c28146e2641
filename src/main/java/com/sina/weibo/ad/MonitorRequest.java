package com.sina.weibo.ad;

import android.content.Context;

/**
 * Sends a monitor track; a track that could not go out stays in MonitorCache for the next upload.
 */
public class MonitorRequest {

    public Context context;
    public MonitorCallback callback;

    public MonitorRequest(Context context, MonitorCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void send() {
        MonitorCache cache = MonitorCache.getInstance(context);
        if (DeviceInfo2.isNetworkConnected(context)) {
            cache.remove(callback);
            MonitorManagerImpl.getInstance(context).sendMonitorWithCallback(callback.getUrl(),
                    callback.getUrl(), callback.getParams(), callback);
        } else {
            cache.add(callback);
        }
    }
}
