package com.sina.weibo.ad;

/**
 * The layer over a splash ad that runs its animations and sensors while it is shown.
 */
public interface AdContainer {
    /** Before the ad is shown. */
    void onActive();

    /** Once the ad is on screen. */
    void onPlay();

    /** When the ad goes away. */
    void onStop();
}
