package com.sina.weibo.ad;

/**
 * Told when the user taps a skip button.
 */
public interface OnSkipListener {
    void onSkip(boolean fromUser);
}
