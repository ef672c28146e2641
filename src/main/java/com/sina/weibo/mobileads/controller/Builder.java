/*
 * Groups, as public fields that callers set directly, the settings of a splash (flash) ad:
 * position id, callbacks, resource ids, orientation and view creators. registerToService,
 * isAutoDismiss and canAutoClose start true, switchBackground starts false and orientation starts
 * as Auto. Ids and resource ids start at 0 and callbacks and creators at null until they are set.
 */
package com.sina.weibo.mobileads.controller;

import com.sina.weibo.mobileads.display.ExternalLottieViewCreator;
import com.sina.weibo.mobileads.display.ExternalViewCreator;
import com.sina.weibo.mobileads.view.FlashAd;
import com.sina.weibo.mobileads.weibo.IWeiboAdUrlCallback;

/**
 * Settings for the ads that AdSdk creates.
 */
public class Builder {

    public static class FlashAdBuilder {
        public String posId;
        public IWeiboAdUrlCallback iWeiboAdUrlCallback;
        public boolean switchBackground = false;
        public boolean registerToService = true;
        public AdListener adListener;
        public int backgroundResId;
        public int windowAnimationsResId;
        public boolean isAutoDismiss = true;
        public FlashAd.Orientation orientation = FlashAd.Orientation.Auto;
        public int halfBottomLogo;
        public int fullTopLogo;
        public ExternalViewCreator externalViewCreator;
        public ExternalLottieViewCreator lottieViewCreator;
        public boolean canAutoClose = true;
    }
}
