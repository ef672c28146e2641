/*
 * Declares what a controller calls on an ad view: loading and readiness, exposure and visibility
 * reports, the ways a showing ends (complete, skip, click, dismiss), destroy, the close button,
 * the window animation, two logo values and the host's URL delegate.
 */
package com.sina.weibo.mobileads.view;

import com.sina.weibo.mobileads.controller.AdListener;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.weibo.IWeiboAdUrlCallback;

/**
 * An ad view that a controller loads, shows and closes.
 */
public interface IAd {
    void loadAd();

    boolean isReady();

    void setAdListener(AdListener listener);

    void doAdExpose(AdInfo adInfo);

    void onVisible();

    void onComplete();

    void onSkip(boolean fromUser);

    void onViewClick();

    void dismiss(boolean fromUser);

    void destroy();

    void showCloseButton();

    void hideCloseButton();

    void setWindowAnimations(int resId);

    int getHalfBottomLogo();

    int getFullTopLogo();

    IWeiboAdUrlCallback getmAdWebviewDelegate();
}
