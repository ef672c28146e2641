package com.sina.wbsupergroup.sdk.view.mhvp;

import android.view.View;

/**
 * A page's list under a magic header: it keeps an empty header as tall as the outer header and
 * reports its scroll offset to the outer scroller.
 */
public interface InnerScroller {

    void register2Outer(OuterScroller outerScroller, int index);

    /** Scroll offset from the top of the empty header, or -1 when there are no children. */
    int getInnerScrollY();

    /** Matches the empty header to the outer header's height. */
    void adjustEmptyHeaderHeight();

    /** Scrolls so that the list lines up with the header's current visible height. */
    void syncScroll();

    void scrollToInnerTop();

    /** Reports the list's offset to the outer scroller. */
    void triggerOuterScroll();

    /** The view that takes the pull-down touches, or the list itself. */
    View getReceiveView();

    void setReceiveView(View receiveView);

    boolean isScrolling();

    void onRefresh(boolean refreshing);
}
