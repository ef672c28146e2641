/*
 * Declares the model-view-presenter contract for a feed page. The Model loads, merges, caches and
 * stores FeedFlowStruct pages and reports through CallBack. The Presenter exposes refresh,
 * load-more and a first-visible hook. The View renders the list, header, footer and top bar.
 * FeedViewImpl and VisiterViewImpl add no methods and only mark two View variants.
 */
package com.sina.wbsupergroup.feed.newfeed.interfaces;

import android.view.ViewGroup;

import com.sina.wbsupergroup.feed.newfeed.view.TopBarView;
import com.sina.wbsupergroup.feed.view.MBlogListItemView;
import com.sina.wbsupergroup.foundation.business.base.BaseLifeCycleContract;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.foundation.interfaces.IFramSupport;
import com.sina.wbsupergroup.foundation.view.recycler.HeaderAndFooterWrapper;
import com.sina.wbsupergroup.sdk.models.FeedFlowStruct;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.models.TopicListInfo;
import com.sina.weibo.wcff.base.BaseView;

import java.util.Date;
import java.util.List;

public interface FeedContract {

    /**
     * Loading methods return void and deliver results through the callback; cancelTask gives the
     * presenter a way to stop such work.
     */
    interface Model {
        void loadFlowFromCache(CallBack<FeedFlowStruct> callBack);

        void refresh(CallBack<FeedFlowStruct> callBack);

        void loadFlowMore(CallBack<FeedFlowStruct> callBack);

        void mergeFlow(FeedFlowStruct flowStruct);

        void cancelTask();

        List<Status> getDataArray();

        void prepareFlowArray(FeedFlowStruct struct);

        void setFeedFlowStruct(FeedFlowStruct flowStruct);

        boolean saveFeedStructToDB(FeedFlowStruct feedFlowStruct);

        void loadHeaderTopicsInfo(CallBack<TopicListInfo> callBack);
    }

    /**
     * Extends the in-pager lifecycle contract, so a presenter also carries whatever lifecycle
     * hooks that contract declares.
     */
    interface Presenter extends BaseLifeCycleContract.LifeCycleInPagerPresenter {
        void refresh();

        void loadMore();

        void onFirstVisible();

        IFramSupport getIFramSupport();
    }

    interface View extends BaseView<Presenter> {

        void initView();

        void endUpdate(Date date);

        /**
         * Takes untyped varargs, so the argument order and types are agreed between each
         * implementation and its caller.
         */
        void updateHeaderView(Object... args);

        void setAdapter(HeaderAndFooterWrapper wrapper);

        void refreshPullDown();

        android.view.View createView(ViewGroup viewGroup);

        /**
         * Optional messages ride along with the state code; the boolean result is decided by the
         * implementation.
         */
        boolean updateFooterState(int state, String... msg);

        int getFooterState();

        void scrollTo(int destPosition);

        MBlogListItemView getVisibleBlogView(String mblogId);

        TopBarView getTopBar();
    }

    interface FeedViewImpl extends View {

    }

    interface VisiterViewImpl extends View {

    }


}
