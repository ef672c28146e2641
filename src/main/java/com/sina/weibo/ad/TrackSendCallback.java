package com.sina.weibo.ad;

/**
 * Result of sending one tracking record.
 */
public interface TrackSendCallback {
    void onExpired();

    void onSuccess(String responseStatus, String resultCode);

    void onFailure(String responseStatus, String resultCode);
}
