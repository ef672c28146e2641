/*
 * Pairs a presenter and a view for a card list page. The presenter extends
 * PageStreamContract.Presenter with start, replace, init-data and release steps. The view renders
 * a CardList, shows refresh and load-more progress, and scrolls to cards.
 * ImmersiveCardListFragment links the two by passing each presenter to the view's setPresenter.
 */
package com.sina.wbsupergroup.card.supertopic;

import com.sina.wbsupergroup.card.fragment.PageStreamContract;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.sdk.model.CardListInfo;

import java.util.List;

public class ProfileFragmentContract {

    public interface Presenter extends PageStreamContract.Presenter {

        void start();
        boolean hasData();
        void replaceCard(List<PageCardInfo> itemlist);

        void disableRefresh(boolean disable);

        void release();

        void exeLocalEvents();

        CardListInfo getCurrentCardListInfo();

        String getCurrentContainerId();

        /**
         * isCache marks whether the given list came from a cache. ImmersiveCardListFragment
         * forwards it unchanged.
         */
        void setInitData(CardList cardList, boolean isCache);
    }


    public interface View {
        void bindData(CardList data);

        void setPresenter(Presenter presenter);

        void setDataRequestDelegate(DataRequestDelegate dataRequestDelegate);

        void notifyEndLoadMore(boolean hasMore, Throwable throwable);

        void notifyBeginLoadMore();

        void notifyEndRefresh(boolean hasMore);

        void notifyBeginRefresh();

        void notifyItem(Object event);

        void setHasMore(boolean hasMore);

        void setInitError(Throwable throwable);

        void clearData();

        android.view.View getView();
        void scrollToPosition(int position);

        void scrollToTop();

        /**
         * CommentReceiver treats -1 as "no such card" and then skips scrolling.
         */
        int getPositionById(String id);

        boolean judgeScrolling();

        interface ViewActionDelegate {
        }

        /**
         * Hooks for the two data requests, a refresh and a load of the next page.
         */
        interface DataRequestDelegate {
            void doRefresh();

            void doLoadMore();
        }

    }
}
