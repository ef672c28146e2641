/*
 * Singleton that sends report URLs one at a time on a single background thread, treating any 2xx
 * or 3xx response as success.
 */
package com.weibo.caiyuntong.boot.common.report;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the weather ad's report URLs (install started, installed) with a GET each, off the
 * calling thread.
 */
public class ReportSender {

    public static final ReportSender instance = new ReportSender();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ReportSender getInstance() {
        return instance;
    }

    /**
     * With retry set, a URL that fails is tried once more.
     */
    public void send(List<String> urls, final boolean retry) {
        if (urls == null) {
            return;
        }
        // The list is copied so later changes by the caller do not affect the queued send.
        final List<String> copy = new ArrayList<String>(urls);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : copy) {
                    // Null or empty URLs are skipped; a failed URL is retried at most once and the
                    // second result is ignored.
                    if (!TextUtils.isEmpty(url) && !get(url) && retry) {
                        get(url);
                    }
                }
            }
        });
    }

    /**
     * Returns false instead of throwing for malformed URLs, 10 s timeouts or I/O errors; the
     * connection is disconnected on every path.
     */
    private boolean get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            return code >= 200 && code < 400;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
