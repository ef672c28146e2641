/*
 * Adapter that can be given an OuterScroller through a single setter.
 */
package com.sina.wbsupergroup.sdk.view.mhvp;

public interface OuterPagerAdapter {
    void setOuterScroller(OuterScroller outerScroller);
}
