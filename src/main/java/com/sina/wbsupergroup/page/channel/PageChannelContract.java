/*
 * Declares the contracts for a channel page. A factory builds page fragments by type, an adapter
 * wrapper turns channel data into pager pages, and a model runs refresh requests. A view and
 * presenter pair completes the set. The view reports user actions and refresh requests back
 * through two delegate interfaces set on it. The presenter extends the stream presenter with
 * start, release and access to its view.
 */
package com.sina.wbsupergroup.page.channel;

import android.os.Bundle;

import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.sina.wbsupergroup.card.fragment.IPageFragment;
import com.sina.wbsupergroup.card.fragment.PageStreamContract;
import com.sina.wbsupergroup.page.PageNetCallback;
import com.sina.wbsupergroup.sdk.model.ChannelList;
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.io.Serializable;
import java.util.List;

public interface PageChannelContract {

    interface FragmentFactory {

        /**
         * Type values declared for the type argument of create; the type selects which kind of
         * IPageFragment is built from the bundle.
         */
        String TYPE_WEB = "web";
        String TYPE_CARDLIST = "cardlist";

        IPageFragment create(String type, Bundle bundle);
    }

    interface AdapterCreator {

        AdapterWrapper create(FragmentManager fm);
    }

    interface AdapterWrapper {


        void updateChannelData(ChannelList data);

        /**
         * Exposes the underlying PagerAdapter for a pager to use; updateChannelData and
         * updateFragments change what it serves.
         */
        PagerAdapter getWrapperAdapter();

        void updateFragments(List<IPageFragment> childFragments);

        IPageFragment getAdapterItem(int index);
    }

    interface Model<T> {

        void setContainerId(String containerId);

        /**
         * Returns the ExtendedAsyncTask for the request, and results are delivered through the
         * callback.
         */
        ExtendedAsyncTask refresh(RequestParam param, PageNetCallback<T> callback);

        void release();
    }

    interface View {

        @UiThread
        void initParams(PageArgsBuilder intent);

        @UiThread
        void setInitData(String jsonData, String type, Serializable list);

        @UiThread
        void setInitError(Throwable throwable);

        /**
         * Unlike the other setters this one carries no UiThread annotation; the view calls the
         * delegate to pass updated channel data back.
         */
        void setViewActionDelegate(ViewActionDelegate delegate);

        @UiThread
        void setDataRequestDelegate(DataRequestDelegate delegate);

        @UiThread
        void bindData(ChannelList channelList, int index);

        void notifyBeginRefresh();

        void notifyEndRefresh();

        void refreshCurrentList();

        boolean isShowErrorView();

        int getCurrentIndex();

        void setCurrentItem(int index);

        int getItemCount();

        void scrollToTop();

        android.view.View statisticView();


        interface ViewActionDelegate {

            void doUpdateChannelData(ChannelList data, int requestCount);
        }

        interface DataRequestDelegate {

            void doRefresh();
        }
    }

    interface Presenter extends PageStreamContract.Presenter {

        void start();

        void release();

        View getView();
    }


}
