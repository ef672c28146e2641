package com.sina.weibo.ad;

import com.sina.weibo.mobileads.model.AdRequest;

/**
 * Result of refreshing the ad cache from the server.
 */
public interface AdLoadListener {
    void onSuccess();

    void onFailure(AdRequest.ErrorCode errorCode);
}
