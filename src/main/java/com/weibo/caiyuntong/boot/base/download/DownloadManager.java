/*
 * Process-wide entry point for downloads: getInstance creates one manager with the application
 * context and a DownloadWorker, newRequest prepares a request's URI and folder, and cancel
 * forwards to the worker.
 */
package com.weibo.caiyuntong.boot.base.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Downloads files for the weather-ad pages (app packages, mostly) on one worker thread.
 */
public class DownloadManager {

    public static final int CODE_TASK_EXISTS = 1;
    public static final int CODE_FAILED = 2;

    public static volatile DownloadManager instance;

    public final Context context;
    public final DownloadWorker worker;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
        this.worker = new DownloadWorker(this.context);
    }

    /**
     * Double-checked locking on the volatile field; a null context always throws, and contexts
     * passed after the first are ignored.
     */
    public static DownloadManager getInstance(Context context) throws DownloadException {
        if (context == null) {
            throw new DownloadException("no context");
        }
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    public DownloadRequest newRequest(String url) {
        DownloadRequest request = new DownloadRequest(this);
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {
                request.builder.uri = uri;
            }
        }
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        request.builder.directory = directory != null ? directory : context.getFilesDir();
        return request;
    }

    /**
     * Fails when the worker holds no task with this id.
     */
    public void cancel(int id) throws DownloadException {
        if (!worker.cancel(id)) {
            throw new DownloadException("no download " + id);
        }
    }
}
