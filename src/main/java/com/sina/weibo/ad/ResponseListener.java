package com.sina.weibo.ad;

/**
 * Progress of one HttpExecutor request.
 */
public interface ResponseListener {
    void notifyStart();

    void notifyProgress(byte[] buffer, int off, int len, int total);

    void notifyComplete(HttpResponse response);
}
