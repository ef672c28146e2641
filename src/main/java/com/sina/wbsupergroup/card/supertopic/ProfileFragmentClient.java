/*
 * Describes a page that reports pull-to-refresh and loading progress to a PulldownListener and can
 * be attached to an outer scroller with a given height.
 */
package com.sina.wbsupergroup.card.supertopic;

import com.sina.wbsupergroup.sdk.view.mhvp.OuterScroller;

public interface ProfileFragmentClient {

    void setPulldownListener(PulldownListener pulldownListener);

    void setOuterScroller(OuterScroller scroller, int height);

    interface PulldownListener {

        void onPullRefresh();

        void onUpdateLoading(int oldheight, int maxheight, int newheight, boolean updating, boolean updated);

        void onPullLoading(int oldheight, int maxheight, int newheight, boolean updating, boolean updated);

    }
}
