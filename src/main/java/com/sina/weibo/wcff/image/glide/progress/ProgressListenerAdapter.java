/*
 * No-op implementation of ProgressListener that callers extend to override only the callbacks they
 * need.
 */
package com.sina.weibo.wcff.image.glide.progress;

public class ProgressListenerAdapter implements ProgressListener {
    @Override
    public void onProgress(String path, long current, long total, boolean isEnd) {
    }

    @Override
    public void onStart(String path) {
    }

    @Override
    public boolean needDownload() {
        return true;
    }

    @Override
    public void onInterrceptDownload() {
    }
}
