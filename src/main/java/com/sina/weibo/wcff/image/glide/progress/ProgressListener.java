/*
 * Callbacks for a download's start and progress, plus a check on whether the download should go
 * ahead.
 */
package com.sina.weibo.wcff.image.glide.progress;

public interface ProgressListener {
    // 下载进度的监听
    void onProgress(String path, long current, long total, boolean isEnd);
    // 开始下载
    void onStart(String url);

    boolean needDownload();

    void onInterrceptDownload();
}
