/*
 * Declares the contracts of a card-list screen in model–view–presenter form. A creator builds the
 * presenter and view. A model pages card lists from the network and from local storage, and a
 * delegate performs the actual loads and saves. Alongside these sit the presenter, the view with
 * its nested listener and delegate interfaces, and an adapter wrapper for loading, error and empty
 * states. Model methods that do slow work return an ExtendedAsyncTask and report their results
 * through PageNetCallback or PageLocalCallback. CardListModel in this package implements Model on
 * top of a ModelDelegate.
 */
package com.sina.wbsupergroup.page.cardlist;

import com.sina.weibo.exception.WeiboApiException;
import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibo.wcff.exception.WeiboParseException;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sina.wbsupergroup.card.fragment.PageStreamContract;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.foundation.view.ComposerButton;
import com.sina.wbsupergroup.foundation.view.PullDownView;
import com.sina.wbsupergroup.page.PageNetCallback;
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListModel;
import com.sina.wbsupergroup.page.task.PageLocalCallback;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.recyclerview.WrapRecyclerView;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.util.List;

public interface CardListContract {

    /**
     * createView works with a ListView and createRecyclerView with a WrapRecyclerView, so one
     * creator can serve either list widget; createPresenter is given the view it will drive.
     */
    interface MVPCreator {
        Presenter createPresenter(Context context, GroupCardListModel cardListModel, View view);

        void bindContext(WeiboContext context);

        View createView(ListView listView, PullDownView pullDownView, boolean isCache);

        View createRecyclerView(WrapRecyclerView recyclerView, PullDownView pullDownView);
    }

    /**
     * loadFromNet is the only method here that declares parse, API and I/O exceptions;
     * CardListModel calls it on a background thread and catches exactly those three. Local loads
     * are keyed by container ID, and CardListModel never passes a null card list to saveToLocal.
     */
    interface ModelDelegate {
        CardList loadFromNet(RequestParam.Builder requestParamBuilder)
                throws WeiboParseException, WeiboApiException, WeiboIOException;

        CardList loadFromLocal(String containerID);

        void saveToLocal(CardList cardList);
    }

    /**
     * CardListModel keeps the paging cursor behind these setters: container ID, count per page,
     * total page count and a since id taken from responses.
     */
    interface Model {
        void setContainerId(String containerId);

        void setCountPerPage(int count);

        void setMark(String mark);

        void setTotalPageCount(int pageCount);

        boolean hasMore();

        /**
         * CardListModel computes this as total cards divided by count per page, rounded up.
         */
        int caculatePageCount(CardList cardList);

        /**
         * The async variant returns its task so the caller can hold or cancel it; the Sync
         * variants run on the caller's thread.
         */
        ExtendedAsyncTask loadFromLocal(PageLocalCallback<CardList> callback);

        CardList loadFromLocalSync();

        void saveToLocalSync(CardList cardList);

        /**
         * Both network loads accept a null builder, in which case CardListModel supplies a default
         * endpoint; they report through PageNetCallback rather than a return value.
         */
        ExtendedAsyncTask loadMore(RequestParam.Builder builder,
                                   PageNetCallback<CardList> callback);

        ExtendedAsyncTask refresh(RequestParam.Builder builder,
                                  PageNetCallback<CardList> callback);

        /**
         * In CardListModel this cancels the tracked task, if any.
         */
        void release();
    }

    /**
     * Adds card-list lifecycle, cached-data and external-parameter setters to the generic page
     * stream presenter.
     */
    interface Presenter extends PageStreamContract.Presenter {
        void init();

        void releaseView();

        void setView(View view);

        View getView();

        void setCardList(CardList cardList);

        void setExternalWm(String externalWm);

        void setInitListener(PageStreamContract.PresenterInitListener initListener);

        void start();

        void setPageType(String pageType);

        void release();

        void setNeedLocation(boolean needLocation);

        void outRefresh(boolean isDelayTime);

        void setMark(String mark);

        void setLocalCards(CardList cardList);

        void removeCardInfo(PageCardInfo pageCardInfo);

        boolean hasData();
    }

    /**
     * Views are told where loads begin and end so they can show progress; requests start from the
     * view through the DataRequestDelegate it is given.
     */
    interface View {
        void init();

        void bindData(CardList data);

        boolean isVisible();

        void setVisible(boolean isVisible);

        /**
         * Lets another object react when setVisible changes the view's visibility.
         */
        interface ViewVisibleChangeListener {
            void onVisibleChanged(boolean isVisible);
        }

        void setVisibleChangeListener(ViewVisibleChangeListener listener);

        void setDataRequestDelegate(DataRequestDelegate delegate);

        interface DataRequestDelegate {
            void doRefresh();

            void doLoadMore();
        }

        void notifyBeginLoadMore();

        void notifyBeginRefresh();

        void notifyEndRefresh();

        /**
         * One call covers both outcomes: a success flag plus the Throwable, if any, that ended the
         * load.
         */
        void notifyEndLoadMore(boolean success, Throwable e);

        void setItemClickListener(AdapterView.OnItemClickListener listener);

        /**
         * One overload is for the ListView form and one for the WrapRecyclerView form, matching
         * the two creator methods.
         */
        void setItemClickListener(WrapRecyclerView.OnItemClickListener listener);

        void setHasMore(boolean hasMore);

        void scrollToPosition(int position);

        ListView getListView();

        void setPostButton(ComposerButton composerButton);

        void addHeaderView(android.view.View headerView);

        void setInitError(Throwable e);

        void setNoData(String noDataContent, int noDateID);

        WeiboContext getContext();

        void setExternalWm(String externalWm);

        int getPositionById(String cardId);

        /**
         * Card edits the view asks for: removing a card or a status, or replacing a card with one
         * card or with a list of cards.
         */
        interface ViewActionDelegate {
            void doRemoveCard(PageCardInfo pageCardInfo);

            void doRemoveBlog(Status status);

            void doReplaceCard(PageCardInfo oldCard, PageCardInfo newCard);

            void doReplaceCard(PageCardInfo pageCardInfo, List<PageCardInfo> pageCardInfoList);
        }
    }

    /**
     * Puts loading, error and no-data states around a list; getWrapperAdapter returns the
     * BaseAdapter that shows them.
     */
    interface AdapterWrapper {
        void showLoadingView();

        boolean isShowErrView();

        void showErrView(Throwable e);

        void hideErrView();

        void showNoDataView(String content, int icon);

        void setErrorViewClickListener(android.view.View.OnClickListener listener);

        BaseAdapter getWrapperAdapter();
    }
}
