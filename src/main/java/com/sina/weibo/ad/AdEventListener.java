package com.sina.weibo.ad;

/**
 * A card inside a click area (count-down, time widget) that follows the ad's life.
 */
public interface AdEventListener {
    /**
     * Cards start counting when they are bound, so starting play needs nothing more.
     */
    default void startPlay() {
    }

    void stop();

    void onRecycle();

    void onRelease();

    boolean isCardEnabled();

    boolean isCardClickable();
}
