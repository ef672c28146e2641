package com.sina.weibo.ad;

import java.util.Map;

/**
 * Sends third-party monitor URLs off the calling thread.
 */
public interface MonitorManager {
    void init();

    void sendMonitor(String url, String key, Map<String, String> extra);

    void sendMonitorWithCallback(String url, String key, Map<String, String> extra, MonitorCallback callback);
}
