package com.sina.gifdecoder;

/**
 * Told when a GIF's animation has played to its end.
 */
public interface AnimationListener {
    void onAnimationCompleted();
}
