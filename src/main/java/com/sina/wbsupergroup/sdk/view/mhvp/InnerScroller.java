package com.sina.wbsupergroup.sdk.view.mhvp;

/**
 * A page's scrolling list under an OuterScroller's header.
 */
public interface InnerScroller {
    void register2Outer(OuterScroller outerScroller, int index);
}
