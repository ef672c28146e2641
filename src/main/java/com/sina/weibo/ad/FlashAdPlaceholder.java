/*
 * Flash-ad loader that registers no activity callbacks and answers every load request only by
 * calling the inherited resetState.
 */
package com.sina.weibo.ad;

import android.content.Context;

public class FlashAdPlaceholder extends FlashAdLoadManagerImpl {

    public FlashAdPlaceholder(Context context) {
        super(context);
    }

    @Override
    public void registerActivityCallbacks(Context application) {
        //no activity callbacks
    }

    @Override
    public void loadFlashAd(String type, boolean isInit) {
        resetState();
    }

}
