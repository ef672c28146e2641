package com.weibo.caiyuntong.boot.base.download;

/**
 * A download that could not be started or stopped.
 */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
