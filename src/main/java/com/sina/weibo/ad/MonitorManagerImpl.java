/*
 * Runs ad monitor work on one background thread. init loads the tracking sender and stored
 * monitors, and each send wraps the url, key and extra map in a task queued on the same executor.
 */
package com.sina.weibo.ad;

import android.content.Context;

import com.sina.weibo.mobileads.util.LogUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MonitorManagerImpl implements MonitorManager {

    public volatile static MonitorManager instance;
    public Context context;
    public ExecutorService executor;

    public static MonitorManager getInstance(Context context){
        // Double-checked locking on the volatile field. The context of the first call is the one
        // kept, and later contexts are ignored.
        if(instance == null) {
            synchronized (MonitorManagerImpl.class) {
                if(instance == null)
                    instance = new MonitorManagerImpl(context);
            }
        }
        return instance;
    }

    public MonitorManagerImpl(Context context){
        this.context = context.getApplicationContext();
        // A single thread runs tasks in queue order, so sends queued after init run after the
        // monitors are loaded.
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void init() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug("init new monitor manager");
                AdTrackSenderImpl.getInstance(context);
                MonitorLoader.loadMonitors(context);
            }
        });
    }

    @Override
    public void sendMonitor(String url, String key, Map<String, String> extra) {
        TrackingTask task = new TrackingTask(context, url, key, extra);
        executor.execute(task);
    }

    @Override
    public void sendMonitorWithCallback(String url, String key, Map<String, String> extra, MonitorCallback callback) {
        CallbackMonitorTask task = new CallbackMonitorTask(context, url, key, extra, callback);
        executor.execute(task);
    }
}
