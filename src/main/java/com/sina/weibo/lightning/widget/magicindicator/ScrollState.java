/*
 * Scroll state codes passed to onPageScrollStateChanged: idle, dragging and settling.
 */
package com.sina.weibo.lightning.widget.magicindicator;

public interface ScrollState {
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_DRAGGING = 1;
    int SCROLL_STATE_SETTLING = 2;
}
