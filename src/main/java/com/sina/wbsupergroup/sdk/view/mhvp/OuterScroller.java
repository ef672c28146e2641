package com.sina.wbsupergroup.sdk.view.mhvp;

/**
 * The pager with a shared header over its pages: its inner scrollers (one list a page) register
 * with it, tell it how far they scrolled, and read its header's heights.
 */
public interface OuterScroller {
    void registerInnerScroller(int index, InnerScroller innerScroller);

    void onInnerScroll(int index, int scrollY);

    int getHeaderHeight();

    int getHeaderVisibleHeight();

    int getContentAreaMaxVisibleHeight();

    int getCurrentInnerScrollerIndex();

    void updateRefreshState(boolean refreshing);
}
