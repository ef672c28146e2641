package com.weibo.caiyuntong.boot.base.download;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Told, on the main thread, how a download goes. The context is held weakly.
 */
public abstract class DownloadCallback {

    public final WeakReference<Context> contextRef;

    public DownloadCallback(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    public abstract void onStart(int id);

    public abstract void onError(int code);

    public abstract void onCancel();

    public abstract void onComplete(File file);
}
