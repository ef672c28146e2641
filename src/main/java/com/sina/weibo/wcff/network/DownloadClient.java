package com.sina.weibo.wcff.network;

/**
 * Runs a request for its whole answer, or downloads it into a file.
 */
public interface DownloadClient {
    NetworkResponse execute(IRequestParam request);

    void download(IRequestParam request, String filePath);
}
