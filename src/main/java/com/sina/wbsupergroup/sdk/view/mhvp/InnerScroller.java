package com.sina.wbsupergroup.sdk.view.mhvp;

/**
 * A page's scrolling list under an OuterScroller's header.
 */
public interface InnerScroller {
    void register2Outer(OuterScroller outerScroller, int index);

    /** Matches the list's empty header to the outer header's height. */
    void adjustEmptyHeaderHeight();

    /** Lines the list up with the header's current visible height. */
    void syncScroll();

    /** Reports the list's scroll offset to the outer scroller. */
    void triggerOuterScroll();
}
