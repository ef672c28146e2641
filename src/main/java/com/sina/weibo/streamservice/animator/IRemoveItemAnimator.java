package com.sina.weibo.streamservice.animator;

import android.view.View;

/**
 * Animates an item view of a stream; endAnimate jumps the animation to its end.
 */
public interface IRemoveItemAnimator {
    void endAnimate(View view);
}
