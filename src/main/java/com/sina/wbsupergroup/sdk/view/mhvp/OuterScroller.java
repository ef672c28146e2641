package com.sina.wbsupergroup.sdk.view.mhvp;

/**
 * The pager whose header scrolls away with the list of its current page: each page's inner
 * scroller registers under its page index and reports its scroll offset.
 */
public interface OuterScroller {

    void registerInnerScroller(int index, InnerScroller innerScroller);

    /** An inner list at index scrolled to scrollY, measured from the top of its empty header. */
    void onInnerScroll(int index, int scrollY);

    int getCurrentInnerScrollerIndex();

    /** Full height of the header (custom header and tabs). */
    int getHeaderHeight();

    /** The part of the header still shown under the top. */
    int getHeaderVisibleHeight();

    /** Height left for a page's content when the header is scrolled up as far as it goes. */
    int getContentAreaMaxVisibleHeight();

    void updateRefreshState(boolean refreshing);
}
