/*
 * Connects one pager page's inner scrolling view to an outer scroller and relays load and refresh
 * events to a pull-down listener. The host gets the client from getClient and calls
 * setOuterScroller on it, while the page registers its list or recycler view through
 * registerListview. Both paths go through the inner container, which calls register2Outer once
 * both sides are known, whichever arrives first. The notify methods pass through the client, which
 * tags each event with the stored pager index. updatePostButton hands card list info to the ready
 * callback when one is set.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.view.View;

import com.sina.wbsupergroup.card.supertopic.view.InnerListView;
import com.sina.wbsupergroup.card.supertopic.view.ProfileListView;
import com.sina.wbsupergroup.foundation.view.PullDownView;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.wbsupergroup.sdk.view.mhvp.InnerScroller;
import com.sina.wbsupergroup.sdk.view.mhvp.InnerScrollerContainer;
import com.sina.wbsupergroup.sdk.view.mhvp.OuterScroller;
import com.sina.wbsupergroup.vrccard.immersive.baseview.InnerWrapRecyclerView;

public class ProfileFragmentDelegate {
    /**
     * One client per delegate; getClient always returns this same instance.
     */
    private ProfileClient client = new ProfileClient();
    private ImmersiveChannelContract.FragmentReadySuccess fragmentReadySuccess;

    private class ProfileClient implements ProfileFragmentClient {

        /**
         * Stays -1 until setOuterScroller runs, so events sent before then carry -1 as their pager
         * index.
         */
        private int pagerIndex = -1;
        private PulldownListener pulldownListener;

        public ProfileClient() {
        }

        @Override
        public void setOuterScroller(OuterScroller outerScroller, int pagerIndex) {
            // The container may skip re-registration, but the index is still stored here for later
            // events.
            innerScrollerContainer.setOuterScroller(outerScroller, pagerIndex);
            this.pagerIndex = pagerIndex;
        }

        public void notifyPullLoading(
                int loadedPageIndex,
                int loadedSize,
                boolean loadedSuccess,
                boolean scrolledToBottom) {
            // With no listener set, the event is dropped without error.
            if (pulldownListener != null) {
                pulldownListener.onPullLoading(pagerIndex, loadedPageIndex, loadedSize,
                        loadedSuccess, scrolledToBottom);
            }
        }

        public void notifyPullRefresh() {
            if (pulldownListener != null) {
                pulldownListener.onPullRefresh();
            }
        }

        public void notifyUpdateLoading(
                int loadedPageIndex,
                int loadedSize,
                boolean loadedSuccess,
                boolean scrolledToBottom) {
            if (pulldownListener != null) {
                pulldownListener.onUpdateLoading(pagerIndex, loadedPageIndex, loadedSize,
                        loadedSuccess, scrolledToBottom);
            }
        }

        @Override
        public void setPulldownListener(PulldownListener pulldownListener) {
            this.pulldownListener = pulldownListener;
        }
    }


    /**
     * Holds the inner view and the outer scroller so they can be paired in either order.
     */
    private ProfileInnerScrollerContainer innerScrollerContainer = new ProfileInnerScrollerContainer();

    public void registerListview(View view, PullDownView receiver) {

        // Only these two view types are handled; any other view is ignored and the previous inner
        // scroller stays in place.
        if (view instanceof ProfileListView) {
            InnerListView listview = (ProfileListView) view;

            listview.setReceiveView(receiver);
            innerScrollerContainer.setInnerScroller(listview);
        } else if (view instanceof InnerWrapRecyclerView) {
            InnerWrapRecyclerView innerRecyclerView = (InnerWrapRecyclerView) view;
            innerRecyclerView.setReceiveView(receiver);
            innerScrollerContainer.setInnerScroller(innerRecyclerView);
        }
    }

    public ProfileFragmentClient getClient() {
        return client;
    }

    public void notifyPullLoading(
            int loadedPageIndex,
            int loadedSize,
            boolean loadedSuccess,
            boolean scrolledToBottom) {
        client.notifyPullLoading(loadedPageIndex, loadedSize, loadedSuccess, scrolledToBottom);
    }

    public void notifyPullRefresh() {
        client.notifyPullRefresh();
    }


    public void notifyUpdateLoading(
            int loadedPageIndex,
            int loadedSize,
            boolean loadedSuccess,
            boolean scrolledToBottom) {
        client.notifyUpdateLoading(loadedPageIndex, loadedSize, loadedSuccess, scrolledToBottom);
    }

    private class ProfileInnerScrollerContainer implements InnerScrollerContainer {

        private InnerScroller innerScroller;
        private OuterScroller outerScroller;
        private int pagerIndex;


        /**
         * Calling this again with another view replaces the stored one, and the new view is
         * registered too when an outer scroller is known.
         */
        public void setInnerScroller(InnerScroller innerScroller) {
            this.innerScroller = innerScroller;
            // If no outer scroller is known yet, registration waits for setOuterScroller; e.g.
            // registering a list and then calling setOuterScroller(o, 2) gives a single
            // register2Outer(o, 2).
            if (innerScroller != null && outerScroller != null) {
                innerScroller.register2Outer(outerScroller, pagerIndex);
            }
        }


        @Override
        public void setOuterScroller(OuterScroller scroller, int pagerIndex) {
            // 判断是否是同一个，若是同一个，不做动作
            if (outerScroller == scroller && this.pagerIndex == pagerIndex) return;

            this.outerScroller = scroller;
            this.pagerIndex = pagerIndex;
            // The inner view may arrive later, and setInnerScroller then registers it with the
            // stored pair.
            if (innerScroller != null) {
                innerScroller.register2Outer(scroller, pagerIndex);
            }
        }

        @Override
        public InnerScroller getInnerScroller() {
            return innerScroller;
        }

        public OuterScroller getOuterScroller() {
            return outerScroller;
        }

        public int getPagerIndex() {
            return pagerIndex;
        }

    }

    public void updatePostButton(CardListInfo cardListInfo) {
        // With no callback set, the card list info is discarded.
        if (fragmentReadySuccess != null) {
            fragmentReadySuccess.onFragmentReadySuccess(cardListInfo);
        }

    }

    public void setFragmentReadSuccess(ImmersiveChannelContract.FragmentReadySuccess fragmentReadySuccess) {
        this.fragmentReadySuccess = fragmentReadySuccess;
    }
}
