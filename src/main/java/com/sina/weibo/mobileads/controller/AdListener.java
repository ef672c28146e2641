package com.sina.weibo.mobileads.controller;

import com.sina.weibo.mobileads.model.AdRequest;
import com.sina.weibo.mobileads.view.IAd;

/**
 * The host's view of a splash ad: loaded or not, shown, closed, and the steps in between.
 */
public interface AdListener {
    void onReceiveAd(IAd ad);

    void onFailedToReceiveAd(IAd ad, AdRequest.ErrorCode errorCode);

    void onPresentScreen(IAd ad);

    void onDismissScreen(IAd ad, boolean isFullScreen);

    void onLeaveApplication(IAd ad);

    void onDialogDismiss();

    void onRefreshCacheSuccess();

    void onRefreshCacheFail();

    void onRealtimeStart();

    void onRealtimeFinish();

    void onRealtimeStrategy(long startTime, long endTime);

    /**
     * Return true to run the zoom-out transition instead of a plain fade.
     */
    boolean onAdWillZoom(boolean immediately, boolean fromClick);

    void onZoomEnd();
}
