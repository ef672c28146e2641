package com.sina.weibo.ad;

import android.content.Context;

import com.sina.weibo.mobileads.load.FlashAdLoadManager;

/**
 * Creates the task that loads a splash ad: from a FlashAdLoadManager (preloaded at start) or for
 * an AdHost (a FlashAd that loads itself).
 */
public class AdLoader {

    public interface Loadable {
        void load();

        void cancel(boolean mayInterrupt);

        void signal();
    }

    public static Loadable create(Context context, FlashAdLoadManager loadManager) {
        return new AdLoaderImpl(context, loadManager);
    }

    public static Loadable create(AdHost host) {
        return new AdRequestTask(host);
    }
}
