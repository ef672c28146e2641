package com.weibo.caiyuntong.boot.base.download;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A download being set up: its task settings and the manager that will run it.
 */
public class DownloadRequest {

    public static final AtomicInteger idCounter = new AtomicInteger(1);

    public final DownloadTask.Builder builder = new DownloadTask.Builder();
    public final DownloadManager manager;

    public DownloadRequest(DownloadManager manager) {
        this.manager = manager;
    }
}
