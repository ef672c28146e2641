/*
 * Adapts a WrapRecyclerView and a PullDownView to the card list view contract. Presenter callbacks
 * become adapter, pull-down and load-more footer states, and user gestures become refresh or
 * load-more requests on the DataRequestDelegate. The constructor wires listeners, the adapter, a
 * vertical header container and a footer holding the load-more view, and later calls rely on those
 * fields being set. A pull gesture sets mUpdateFromPulldown, which notifyBeginRefresh consumes to
 * choose how the refresh is shown. Scrolling near the end arms a flag that triggers one load-more
 * when scrolling stops, and scroll state also pauses or resumes a low-priority IO pool and drives
 * video autoplay.
 */
package com.sina.wbsupergroup.page.cardlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.card.CardViewSupport;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.view.BaseCardView;
import com.sina.wbsupergroup.foundation.view.ComposerButton;
import com.sina.wbsupergroup.foundation.view.IPullDownView;
import com.sina.wbsupergroup.foundation.view.PullDownView;
import com.sina.wbsupergroup.page.CardListRecyclerViewAdapter;
import com.sina.wbsupergroup.page.PageAdapterListener;
import com.sina.wbsupergroup.page.cardlist.adapter.DefaultCardListRecyclerViewAdapter;
import com.sina.wbsupergroup.page.view.CardListFilterGroupView;
import com.sina.wbsupergroup.sdk.memory.RecyclerInterface;
import com.sina.wbsupergroup.sdk.recyclerview.WrapRecyclerView;
import com.sina.wbsupergroup.sdk.view.CommonLoadMoreView;
import com.sina.wbsupergroup.video.util.AutoPlayUtils;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.NetUtils;

public class CardListRecyclerView implements CardListContract.View {
    private WeiboContext mContext;
    private ViewGroup mHeaderView;
    private PageAdapterListener mAdapterListener;
    private PullDownView mPullDownView;
    private WrapRecyclerView mListView;
    private DefaultCardListRecyclerViewAdapter mAdapterWrapper;
    private DataRequestDelegate mDataRequestDelegate;
    /**
     * Created by initFooterView during construction; every load-more status call (setHasMore,
     * notifyBeginLoadMore, notifyEndLoadMore) writes to this view.
     */
    private CommonLoadMoreView mLoadmoreItem;
    private boolean mIsVisible;
    private ViewVisibleChangeListener mVisibleChangeListener;
    private WrapRecyclerView.OnItemClickListener mItemClickListener;
    private CardListFilterGroupView mFilterGroupView;
    private CardList mCardList;
    private String mExternalWm;
    /**
     * True only between a pull gesture's onUpdate and the next notifyBeginRefresh, which clears
     * it.
     */
    private boolean mUpdateFromPulldown;

    /**
     * Order matters: the adapter is set before the header and footer are added, and initHeaderView
     * and initFooterView assign mFilterGroupView and mLoadmoreItem, which later calls dereference.
     * createAdapter, initHeaderView and initFooterView are protected hooks called from here, so a
     * subclass override runs before that subclass's own field initialisers.
     */
    public CardListRecyclerView(WeiboContext context, WrapRecyclerView recyclerView, PullDownView pullDownView) {
        mContext = context;
        pullDownView.setUpdateHandle(new PulldownViewUpdateHandle());
        pullDownView.initSkin();
        mPullDownView = pullDownView;

        mListView = recyclerView;
        mListView.setRecyclerListener(new RecyclerListener());
        mListView.setOnItemClickListener(new CardItemClickListener());
        mListView.addOnScrollListener(new ScrollListener());

        mAdapterWrapper = createAdapter();
        mListView.setAdapter(mAdapterWrapper);
        mHeaderView = initHeaderView();
        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(initFooterView());
    }

    @Override
    public void bindData(CardList cardList) {
        mCardList = cardList;
        setCardLocalType(cardList, mAdapterWrapper);
        notifyDataSetChanged();
    }

    /**
     * Builds the footer: a FrameLayout holding the load-more view at full width and wrap-content
     * height, hidden until setHasMore(true).
     */
    protected View initFooterView() {
        FrameLayout loadmoreWrapper = new FrameLayout(mContext.getActivity());
        final CommonLoadMoreView root = new CommonLoadMoreView(mContext.getActivity());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap asks for more data only when the view reports mode 5; in any other mode
                // the click has no effect.
                if (mLoadmoreItem.getMode() == 5) {
                    requestLoadMore();
                } else {
                    mLoadmoreItem.getMode();
                }
            }
        });

        mLoadmoreItem = root;
        mLoadmoreItem.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        loadmoreWrapper.addView(mLoadmoreItem, params);
        return loadmoreWrapper;
    }

    /**
     * Vertical container that later addHeaderView calls append to, starting with a hidden filter
     * group view as its first child.
     */
    protected ViewGroup initHeaderView() {
        LinearLayout container = new LinearLayout(mContext.getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        mFilterGroupView = new CardListFilterGroupView(mContext.getActivity());
        mFilterGroupView.setVisibility(View.GONE);
        container.addView(mFilterGroupView);
        return container;
    }

    /**
     * Reads mCardList.getCardList() without a null check, so it is reached only from bindData
     * after mCardList has been assigned.
     */
    private void notifyDataSetChanged() {
        mAdapterWrapper.hideErrView();
        setupAdhesive();
        mAdapterWrapper.notifyDataSetChanged(mCardList.getCardList(), true);
    }

    private void setupAdhesive() {
        // Adhesive is on only when the info exists and its adhesive value is exactly 1; a null
        // list or info, or any other value, turns it off.
        boolean hasAdhesive = mCardList != null && mCardList.getInfo() != null && mCardList.getInfo().getAdhesive() == 1;
        mAdapterWrapper.setAdhesive(hasAdhesive);
    }

    /**
     * Both request helpers do nothing until setDataRequestDelegate has supplied a delegate.
     */
    private void requestRefresh() {
        if (mDataRequestDelegate != null) {
            mDataRequestDelegate.doRefresh();
        }
    }

    private void requestLoadMore() {
        if (mDataRequestDelegate != null) {
            mDataRequestDelegate.doLoadMore();
        }
    }

    @Override
    public void addHeaderView(View headerView) {
        // Appends below the filter group inside the single header container, not as a separate
        // RecyclerView header.
        mHeaderView.addView(headerView);
    }

    protected DefaultCardListRecyclerViewAdapter createAdapter() {
        return new DefaultCardListRecyclerViewAdapter(mContext);
    }

    @Override
    public WeiboContext getContext() {
        return mContext;
    }

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    public int getPositionById(String id) {
        return 0;
    }

    @Override
    public void notifyBeginLoadMore() {
        mLoadmoreItem.setLoadingMode();
    }

    @Override
    public void notifyBeginRefresh() {
        mListView.scrollToPosition(0);
        if (mUpdateFromPulldown) {
            mUpdateFromPulldown = false;
            mPullDownView.updateWithoutOffset();
        } else {
            if (mAdapterWrapper.isShowErrView()) {
                mAdapterWrapper.showLoadingView();
            } else {
                mPullDownView.update();
            }
        }
    }

    @Override
    public void notifyEndLoadMore(boolean hasMore, Throwable throwable) {
        // hasMore is passed as the successful argument, so a page reporting no more data takes the
        // failure branch below.
        setLoadMoreItemStatus(hasMore, throwable);
    }

    /**
     * Example: successful=false with the network up and a null throwable ends in normal mode, and
     * the same call with a throwable gives IO error mode; with no network the throwable is ignored
     * and no-net mode is shown.
     */
    private void setLoadMoreItemStatus(boolean successful, Throwable throwable) {
        if (successful) {
            mLoadmoreItem.setNormalMode();
        } else {
            if (!NetUtils.isNetConnected(Utils.getContext())) {
                mLoadmoreItem.setNoNetMode();
            } else {
                // 说明是IOError
                if (throwable != null) {
                    mLoadmoreItem.setIoErrorMode();
                } else {
                    mLoadmoreItem.setNormalMode();
                }
            }
        }
    }

    @Override
    public void notifyEndRefresh() {
        mPullDownView.endUpdate(null);
    }

    @Override
    public void init() {
        // Registers the error-view click handler, so tapping the error view retries through
        // requestRefresh once a delegate is set.
        initAdapter();
    }

    protected void initAdapter() {
        mAdapterWrapper.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRefresh();
            }
        });
    }

    @Override
    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public void scrollToPosition(int pos) {

    }

    @Override
    public void setDataRequestDelegate(DataRequestDelegate delegate) {
        mDataRequestDelegate = delegate;
    }

    @Override
    public void setExternalWm(String externalWm) {
        mExternalWm = externalWm;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // Shows or hides only the inner load-more view; the wrapping FrameLayout stays in the
        // footer.
        mLoadmoreItem.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInitError(Throwable error) {
        // The error view stays until notifyDataSetChanged hides it on the next bindData, or until
        // showLoadingView replaces it when a refresh begins.
        mAdapterWrapper.showErrView(error);
    }

    @Override
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {

    }

    @Override
    public void setItemClickListener(WrapRecyclerView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void setNoData(String msg, int type) {
        // Clearing mCardList makes setupAdhesive treat the list as non-adhesive until bindData
        // supplies a new list.
        mCardList = null;
        mAdapterWrapper.showNoDataView(msg, type);
    }

    @Override
    public void setPostButton(ComposerButton composerButton) {
        PostButtonHelper.attachPostButton(this, composerButton);
    }

    @Override
    public void setVisible(boolean visible) {
        // The listener is notified on every call, even when the value does not change.
        mIsVisible = visible;
        if (mVisibleChangeListener != null) {
            mVisibleChangeListener.onVisibleChanged(visible);
        }
    }

    @Override
    public void setVisibleChangeListener(ViewVisibleChangeListener listener) {
        mVisibleChangeListener = listener;
    }

    private class CardItemClickListener implements WrapRecyclerView.OnItemClickListener {
        @Override
        public void onItemClick(RecyclerView parent, View view, int position, long id) {
            // A listener set through setItemClickListener takes precedence; without one, a tap on
            // a BaseCardView opens that card's scheme and taps on other views are ignored.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(parent, view, position, id);
            } else if (view instanceof BaseCardView) {
                BaseCardView cardView = (BaseCardView) view;
                cardView.openCardScheme();
            }
        }
    }

    private void setCardLocalType(CardList cardList, CardListRecyclerViewAdapter adapter) {
        // Show style 0 maps to LIST; every other value, including negatives, maps to CARD.
        int style = cardList.getShowStyle();
        if (style == 0) {
            adapter.setCardLocalType(CardViewSupport.LocalType.LIST);
        } else {
            adapter.setCardLocalType(CardViewSupport.LocalType.CARD);
        }
    }

    private class PulldownViewUpdateHandle implements IPullDownView.IUpdateHandle {
        @Override
        public void onUpdate() {
            // The flag is set before the request so that the next notifyBeginRefresh takes the
            // updateWithoutOffset branch.
            mUpdateFromPulldown = true;
            requestRefresh();
        }
    }

    private class AdapterListener implements PageAdapterListener {
        @Override
        public void onGetView(View convertView, int position) {
            if (mAdapterListener != null) {
                mAdapterListener.onGetView(convertView, position);
            }
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Set by onScrolled when the viewport is near the end, and consumed by the next idle state
         * change.
         */
        private boolean retrievable = false;

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            if (view instanceof WrapRecyclerView) {
                WrapRecyclerView rv = (WrapRecyclerView) view;
                int firstVisibleId = rv.findFirstVisibleItemPosition();
                int lastVisibleId = rv.findLastVisibleItemPosition();
                int visibleCount = lastVisibleId - firstVisibleId + 1;
                int totalCount = rv.getItemCount();

                // Example: with 20 items, first visible 10 and last visible 15 give visibleCount
                // 6, and 15 equals 20 - 5, so loading is armed. First 14 and last 18 give
                // visibleCount 5, and 14 + 5 = 19 reaches 20 - 1, which also arms it. First 0 and
                // last 8 satisfy neither condition.
                if ((lastVisibleId == totalCount - 5 && totalCount > 0 && totalCount >= visibleCount)
                        || firstVisibleId + visibleCount >= totalCount - 1) {

                    retrievable = true;
                } else {
                    retrievable = false;
                }

                if (getContext() != null) {
                    AutoPlayUtils.onScroll(getContext().getActivity(), rv, null, 0, 0, false, false);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            // State 0 is RecyclerView's idle state: any drag or fling pauses the LOW_IO pool, and
            // returning to idle resumes it.
            if (newState != 0) {
                ConcurrentManager.getInsance().pauseThreadPool(AsyncUtils.Business.LOW_IO);
            } else{
                ConcurrentManager.getInsance().resumeThreadPool(AsyncUtils.Business.LOW_IO);
            }

            // Load-more fires once per idle transition after an armed onScrolled; the flag is
            // cleared first so a repeated idle callback does not request again.
            if (newState == 0 && retrievable) {
                retrievable = false;
                requestLoadMore();
            }

            if (getContext() != null && view != null && view instanceof WrapRecyclerView) {
                // Autoplay receives every state change, not just the idle one.
                AutoPlayUtils.autoPlay((WrapRecyclerView) view, newState, false, -1, null, getContext().getActivity());
            }
        }
    }

    private class RecyclerListener implements RecyclerView.RecyclerListener {

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            View root = holder.itemView;
            // Item views implementing RecyclerInterface are released when their holder is
            // recycled; other item views are left untouched.
            if (root instanceof RecyclerInterface) {
                RecyclerInterface recyclerView = (RecyclerInterface) root;
                recyclerView.release();
            }
        }
    }
}
