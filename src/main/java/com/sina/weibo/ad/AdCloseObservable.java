package com.sina.weibo.ad;

import java.util.Observable;

/**
 * Process-wide channel for ad close and card messages; each message reaches the observers as a
 * KeyValueItem.
 */
public class AdCloseObservable extends Observable {

    public static final AdCloseObservable instance = new AdCloseObservable();

    public static AdCloseObservable getInstance() {
        return instance;
    }

    public void postMessage(String key, Object value) {
        setChanged();
        notifyObservers(new KeyValueItem(key, value));
    }
}
