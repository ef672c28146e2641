/*
 * Defines how the immersive channel screen talks to its view. The view binds a channel list and a
 * hot card list with a selected index, and it reports the current index, container id, fragment
 * and card list info. It also accepts listeners for page changes, pull-down and fragment
 * readiness, plus the pull-refresh, fragment-page and source settings.
 */
package com.sina.wbsupergroup.card.supertopic;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.wbsupergroup.sdk.model.ChannelList;

public interface ImmersiveChannelContract {

    interface View {

        /**
         * isCache and hasFollowPage are passed along with the data. selectedIndex picks the
         * initially shown channel.
         */
        void bindData(ChannelList channelList, CardList hotList, int selectedIndex, boolean isCache, boolean hasFollowPage);

        void clear();

        void refreshChannelView();

        void setFragmentReadySuccessListener(FragmentReadySuccess fragmentReadySuccess);

        void setPageChangeListener(ViewPager.OnPageChangeListener iPageChangeListener);

        void setPulldownListener(ProfileFragmentClient.PulldownListener pulldownListener);

        void setTitleHeight(int titleHeight);

        int getCurrentIndex();

        String getCurrentContainerId();

        Fragment currentFragment();

        CardListInfo getCurrentCardListInfo();

        void enablePullRefresh(boolean enablePullRefresh);

        void supportFragment(boolean supportFragment);

        void setSource(String source);

    }


    /**
     * Called with the CardListInfo of a page once its fragment is ready.
     */
    interface FragmentReadySuccess {

        void onFragmentReadySuccess(CardListInfo cardListInfo);
    }


}
