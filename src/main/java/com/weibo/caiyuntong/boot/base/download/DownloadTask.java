/*
 * Description of one download, built from the mutable Builder's values, plus the fields the worker
 * sets or reads while it runs.
 */
package com.weibo.caiyuntong.boot.base.download;

import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * One file to fetch into a directory; name is the file name it is saved under.
 */
public class DownloadTask {

    public static class Builder {
        public Uri uri;
        public File directory;
        public String fileName;
        public DownloadCallback callback;
        public Bundle extra;
    }

    public final Uri uri;
    public final File directory;
    public final String fileName;
    public final DownloadCallback callback;
    public final Bundle extra;
    public final byte priority;
    /**
     * id and name are assigned after construction; the worker keys its task map by id and names
     * the file and its .tmp copy after name.
     */
    public int id;
    public String name;
    /**
     * Volatile because cancel sets it from another thread while the worker's read loop checks it.
     */
    public volatile boolean cancelled;

    public DownloadTask(Uri uri, File directory, String fileName, DownloadCallback callback, Bundle extra,
                        byte priority) {
        this.uri = uri;
        this.directory = directory;
        this.fileName = fileName;
        this.callback = callback;
        this.extra = extra;
        this.priority = priority;
    }
}
