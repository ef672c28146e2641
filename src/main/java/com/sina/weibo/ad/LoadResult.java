package com.sina.weibo.ad;

import com.sina.weibo.mobileads.load.FlashAdLoadManager;

/**
 * A load failure held until it can be reported.
 */
public class LoadResult {
    public final FlashAdLoadManager.LoadError error;
    public final String message;

    public LoadResult(FlashAdLoadManager.LoadError error, String message) {
        this.error = error;
        this.message = message;
    }
}
