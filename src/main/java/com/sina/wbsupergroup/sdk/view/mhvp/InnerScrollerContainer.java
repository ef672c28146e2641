/*
 * Container that accepts an OuterScroller with a position and exposes its InnerScroller.
 */
package com.sina.wbsupergroup.sdk.view.mhvp;

public interface InnerScrollerContainer {
    void setOuterScroller(OuterScroller outerScroller, int position);

    InnerScroller getInnerScroller();
}
