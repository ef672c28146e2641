/*
 * Runs a pull-to-refresh ListView of cards as the view side of the card-list contract. The
 * constructor wires up the pull-down widget and the scroll, click and recycler listeners, adds a
 * header and a footer load-more item, and installs the adapter. Refresh and load-more requests go
 * out through the DataRequestDelegate. They are triggered by pulling down, tapping the error view,
 * tapping the load-more item, or scrolling near the bottom. Results come back through bindData,
 * setNoData, setInitError and the notify callbacks. The current CardList lives in mCardList, and
 * both the adhesive flag and the post button click read it.
 */
package com.sina.wbsupergroup.card.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sina.wbsupergroup.card.CardViewSupport;
import com.sina.wbsupergroup.card.model.CardGroup;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.CardMblog;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.supertopic.view.SendFollowDialog;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.view.ComposerButton;
import com.sina.wbsupergroup.foundation.view.IPullDownView;
import com.sina.wbsupergroup.foundation.view.PullDownView;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.ButtonStateModel;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.page.CardListAdapter;
import com.sina.wbsupergroup.page.PageAdapterListener;
import com.sina.wbsupergroup.page.cardlist.CardListContract;
import com.sina.wbsupergroup.page.cardlist.adapter.DefaultCardListAdapter;
import com.sina.wbsupergroup.page.view.CardListFilterGroupView;
import com.sina.wbsupergroup.sdk.memory.RecyclerInterface;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.wbsupergroup.sdk.model.CardTimeLineMblog;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.recyclerview.WrapRecyclerView;
import com.sina.wbsupergroup.sdk.view.CommonLoadMoreView;
import com.sina.wbsupergroup.video.util.AutoPlayUtils;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibo.wcff.utils.StaticInfo;

import java.util.List;

public class CardListView implements CardListContract.View {
    private WeiboContext mContext;
    private ListView mListView;
    private PullDownView mPullDownView;
    private ViewGroup mHeaderView;
    private DefaultCardListAdapter mAdapterWrapper;
    private CardListContract.View.ViewVisibleChangeListener mVisibleChangeListener;
    private DataRequestDelegate mDataRequestDelegate;
    private boolean mIsVisible;
    /**
     * Set by the pull-down handle just before a refresh request, so the next notifyBeginRefresh
     * knows the gesture already shows progress; that call clears it again.
     */
    private boolean mUpdateFromPulldown;
    private PageAdapterListener mAdapterListener;

    private CommonLoadMoreView mLoadmoreItem;
    private String mExternalWm;
    private CardList mCardList;
    private ComposerButton mPostButton;
    /**
     * When non-null, this replaces the default behaviour of opening the tapped card's scheme.
     */
    private AdapterView.OnItemClickListener mItemClickListener;
    private CardListFilterGroupView mFilterGroupView;

    /**
     * Header and footer are added before setAdapter because older platform versions of ListView
     * reject addHeaderView after an adapter is set. initHeaderView, initFooterView and
     * createAdapter are overridable but run here, so an override cannot use subclass fields, which
     * are not yet initialized at this point. When disablePullDown is true, the whole-loading
     * status is off and the pull gesture is disabled.
     */
    public CardListView(final WeiboContext context, ListView listView, PullDownView pullDownView, boolean disablePullDown) {
        mPullDownView = pullDownView;
        mContext = context;
        mPullDownView.showWholeLoadingStatus(!disablePullDown);
        mPullDownView.setUpdateHandle(new PulldownViewUpdateHandle());
        mPullDownView.initSkin();
        if (disablePullDown) {
            mPullDownView.setEnable(false);
        }

        mListView = listView;
        mListView.setRecyclerListener(new RecyclerListener());
        mListView.setOnItemClickListener(new CardItemClickListener());
        mListView.setOnScrollListener(new ScrollListener());
        mHeaderView = initHeaderView();
        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(initFooterView());
        mAdapterWrapper = createAdapter();
        mListView.setAdapter(mAdapterWrapper);
    }

    /**
     * Dereferences mCardList, so it must only run after bindData has assigned a non-null list. The
     * adhesive flag is recomputed before the list is pushed so the adapter uses the current
     * setting.
     */
    private void notifyDataSetChanged() {
        mAdapterWrapper.hideErrView();
        setupAdhesive();
        mAdapterWrapper.notifyDataSetChanged(mCardList.getCardList(), true);
    }

    /**
     * Does nothing until a delegate is set; the same holds for requestRefresh.
     */
    private void requestLoadMore() {
        if (mDataRequestDelegate != null) {
            mDataRequestDelegate.doLoadMore();
        }
    }

    private void requestRefresh() {
        if (mDataRequestDelegate != null) {
            mDataRequestDelegate.doRefresh();
        }
    }


    /**
     * Show style 0 selects LIST; any other value selects CARD.
     */
    private void setCardLocalType(CardList cardList, CardListAdapter adapter) {
        if (cardList.getShowStyle() == 0) {
            adapter.setCardLocalType(CardViewSupport.LocalType.LIST);
        } else {
            adapter.setCardLocalType(CardViewSupport.LocalType.CARD);
        }
    }


    /**
     * notifyEndLoadMore passes its success flag in as hasMore. A failure with no network shows
     * no-net mode, and a failure with an error shows IO-error mode. Example: success false,
     * network up and error null falls through to normal mode.
     */
    private void setLoadMoreItemStatus(boolean hasMore, Throwable error) {
        if (hasMore) {
            mLoadmoreItem.setNormalMode();
        } else {
            if (!NetUtils.isNetConnected(Utils.getContext())) {
                mLoadmoreItem.setNoNetMode();
            } else {
                if (error != null) {
                    mLoadmoreItem.setIoErrorMode();
                } else {
                    mLoadmoreItem.setNormalMode();
                }
            }
        }
    }

    /**
     * Adhesive is true only when the list and its info exist and getAdhesive() is exactly 1, so a
     * null list gives false.
     */
    private void setupAdhesive() {
        boolean adhesive = mCardList != null && mCardList.getInfo() != null && mCardList.getInfo().getAdhesive() == 1;
        mAdapterWrapper.setAdhesive(adhesive);
    }

    /**
     * Returns without touching the button when there is no button or no info, so the button keeps
     * its previous state. With post-button data the button is shown and updated, and the state
     * icon is loaded only when its URL is non-empty. Without that data the button is hidden.
     */
    private void updatePostButton(CardList cardList){
        if(mPostButton == null || cardList == null || cardList.getInfo() == null){
            return;
        }
        CardListInfo cardListInfo = cardList.getInfo();
        if(cardListInfo.getPostButton() != null){

            CommonButtonJson postButtonJson = cardListInfo.getPostButton();

            mPostButton.setVisibility(View.VISIBLE);
            mPostButton.update(postButtonJson);

            ButtonStateModel stateModel = postButtonJson.getState();
            if(stateModel != null){
                String iconUrl = stateModel.getIconUrl();
                if(!TextUtils.isEmpty(iconUrl)){
                    ImageLoader.with(Utils.getContext()).url(iconUrl).into(mPostButton.getImage());
                }
            }
        }else {
            mPostButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData(CardList cardList) {
        // The local type is set before notifying so the adapter builds views in the right style.
        mCardList = cardList;
        setCardLocalType(cardList, mAdapterWrapper);
        updatePostButton(cardList);
        notifyDataSetChanged();
    }

    // 1-based position of the blog with the given id among the cards, or -1
    @Override
    public  int getPositionById(String id){
        // Counts in the adapter's order. A null top-level entry is skipped without counting. A
        // group adds nothing itself, but each of its children adds one, null children included. A
        // blog with a null status still takes a position. Example: [CardMblog a, CardGroup{X,
        // CardMblog b}] gives a=1, X=2, b=3. id must be non-null because id.equals is called on
        // it.
        int pos = 0;
        List<PageCardInfo> cardListInfo = mAdapterWrapper.getCardListInfo();
        for (PageCardInfo pageCardInfo : cardListInfo) {
            if(pageCardInfo == null){
                continue;
            }
            // The group entry itself takes no position; only its children are counted.
            if(pageCardInfo instanceof CardGroup ){
                //卡片组
                List<PageCardInfo> cardsList = ((CardGroup) pageCardInfo).getCardsList();
                for (int i = 0; i < cardsList.size(); i++) {
                    PageCardInfo page = cardsList.get(i);
                    if (page != null && page instanceof CardMblog) {
                        pos++;
                        Status status = ((CardMblog) page).status;
                        if (status == null) {
                            continue;
                        }
                        if (id.equals(status.getId())) {
                            return pos;
                        }
                    } else if (page instanceof CardTimeLineMblog) {
                        pos++;
                        Status status = ((CardTimeLineMblog) page).getStatus();
                        if (status == null) {
                            continue;
                        }
                        if (id.equals(status.getId())) {
                            return pos;
                        }
                    }  else {
                        // Non-blog children, including null ones, still advance the position.
                        pos++;
                    }
                }
            }else if(pageCardInfo instanceof CardMblog){
                pos++;
                Status status = ((CardMblog) pageCardInfo).status;
                if (status == null) {
                    continue;
                }
                if (id.equals(status.getId())) {
                    return pos;
                }
            }else if(pageCardInfo instanceof CardTimeLineMblog){
                pos++;
                Status status = ((CardTimeLineMblog) pageCardInfo).getStatus();
                if (status == null) {
                    continue;
                }
                if (id.equals(status.getId())) {
                    return pos;
                }
            }
            else {
                pos++;
            }
        }
        return -1;
    }

    /**
     * The load-more item is wrapped in a FrameLayout and starts GONE until setHasMore(true).
     * Tapping it retries only while it reports mode 5 or 1; taps in any other mode are ignored.
     */
    protected View initFooterView() {
        FrameLayout frameLayout = new FrameLayout(mContext.getActivity());
        mLoadmoreItem = new CommonLoadMoreView(mContext.getActivity());

        mLoadmoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadmoreItem.getMode() == 5
                        || mLoadmoreItem.getMode() == 1) {
                    requestLoadMore();
                }
            }
        });
        mLoadmoreItem.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.addView(mLoadmoreItem, params);
        return frameLayout;
    }

    /**
     * Views passed to addHeaderView are appended below the filter group in this vertical layout;
     * the filter group starts hidden.
     */
    protected ViewGroup initHeaderView() {
        LinearLayout header = new LinearLayout(mContext.getActivity());
        header.setOrientation(LinearLayout.VERTICAL);
        mFilterGroupView = new CardListFilterGroupView(mContext.getActivity());
        mFilterGroupView.setVisibility(View.GONE);
        header.addView(mFilterGroupView);
        return header;
    }

    @Override
    public void notifyBeginRefresh() {
        // Jumps to the top first. A pull-triggered refresh already shows the pull animation, so
        // only updateWithoutOffset runs and the flag is reset. Otherwise the loading view replaces
        // a visible error view, or the pull-down update is started in code.
        mListView.setSelection(0);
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
    public void scrollToPosition(int position) {
        // Positions past the end are clamped to the last index. Example: a count of 10 and a
        // position of 15 give 9.
        if (position >= mAdapterWrapper.getCount()) {
            position = mAdapterWrapper.getCount() - 1;
        }
        if (mListView != null) {
            mListView.setSelectionFromTop(position, 0);
        }
    }

    @Override
    public void setNoData(String errMsg, int errorCode) {
        // Clearing the list makes later post-button taps return early and leaves
        // notifyDataSetChanged without data until the next bindData.
        mCardList = null;
        mAdapterWrapper.showNoDataView(errMsg, errorCode);
        setHasMore(false);
    }

    @Override
    public void setPostButton(ComposerButton button) {
        this.mPostButton = button;
        // Users who are not logged in are sent to login first. Without list info the tap is
        // ignored. A followed value other than 1 with a non-empty object id opens the follow
        // dialog first; otherwise the composer opens at once.
        mPostButton.setOnClickListener((v)-> {
            if(!StaticInfo.isLoginUser()){
                StaticInfo.gotoLoginActivity(getContext().getActivity());
                return;
            }
            if(mCardList ==null || mCardList.getInfo() ==null){
                return;
            }
            final CardListInfo cardListInfo = mCardList.getInfo();
            if(cardListInfo.getFollowed() != 1 && !cardListInfo.getObjectId().isEmpty() ){

                SendFollowDialog dialog = new SendFollowDialog(getContext().getActivity(), R.style.TransparentDialog);
                // Only a successful follow opens the composer. Setting followed to 1 locally makes
                // the next tap skip the dialog.
                dialog.init(cardListInfo.getObjectId(), (followed) -> {
                    if (followed) {

                        cardListInfo.setFollowed(1);
                        mPostButton.launchComposer();
                    }
                });
                dialog.bind(getContext());
                dialog.show();

            } else {
                mPostButton.launchComposer();
            }
        });

    }

    @Override
    public void setVisible(boolean b) {
        // The listener is notified on every call, even when the value does not change.
        mIsVisible = b;
        if (null != mVisibleChangeListener) {
            mVisibleChangeListener.onVisibleChanged(b);
        }
    }

    @Override
    public void addHeaderView(View view) {
        mHeaderView.addView(view);
    }

    protected DefaultCardListAdapter createAdapter() {
        return new DefaultCardListAdapter(mContext);
    }

    @Override
    public WeiboContext getContext() {
        return mContext;
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public void init() {
        initAdapter();
    }

    /**
     * Tapping the adapter's error view starts a refresh; this is attached only once init is
     * called.
     */
    protected void initAdapter() {
        mAdapterWrapper.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRefresh();
            }
        });
    }

    @Override
    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public void notifyBeginLoadMore() {
        mLoadmoreItem.setLoadingMode();
    }

    @Override
    public void notifyEndLoadMore(boolean success, Throwable error) {
        setLoadMoreItemStatus(success, error);
    }

    @Override
    public void notifyEndRefresh() {
        mPullDownView.endUpdate(null);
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
        mLoadmoreItem.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInitError(Throwable error) {
        mAdapterWrapper.showErrView(error);
    }

    @Override
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void setItemClickListener(WrapRecyclerView.OnItemClickListener listener) {
    }

    @Override
    public void setVisibleChangeListener(ViewVisibleChangeListener listener) {
        mVisibleChangeListener = listener;
    }

    /**
     * Raises the pull-down flag before requesting, so the resulting notifyBeginRefresh does not
     * start a second animation.
     */
    private class PulldownViewUpdateHandle implements IPullDownView.IUpdateHandle {
        @Override
        public void onUpdate() {
            mUpdateFromPulldown = true;
            requestRefresh();
        }
    }

    /**
     * onScroll only marks that the bottom is near; the load itself fires when scrolling settles,
     * so one fling triggers at most one request.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        private boolean retrievable;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: total 30, first 20 and visible 6 give last 26, which is at least 30 - 5 =
            // 25, so the list counts as near the bottom. An empty list gives a threshold of -5, so
            // the flag is always set.
            final int PADDING_LAST_ITEM = 5;
            int last = firstVisibleItem + visibleItemCount;
            boolean reach_bottom = (last == totalItemCount - PADDING_LAST_ITEM
                    && totalItemCount > 0
                    && totalItemCount >= visibleItemCount) || last >= (totalItemCount - PADDING_LAST_ITEM);

            if (reach_bottom) {
                retrievable = true;
            } else {
                retrievable = false;
            }

            if (view.getContext() != null && view.getContext() instanceof Activity) {
                AutoPlayUtils.onScroll((Activity) view.getContext(), null, 0, 0, false, false);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A state of 0 is the idle state. Low-priority IO is paused while the list moves and
            // resumed when it stops.
            if (scrollState != 0) {
                ConcurrentManager.getInsance().pauseThreadPool(AsyncUtils.Business.LOW_IO);
            } else {
                ConcurrentManager.getInsance().resumeThreadPool(AsyncUtils.Business.LOW_IO);
            }
            if (scrollState == 0 && retrievable) {
                // The flag is cleared before requesting so a single stop issues only one
                // load-more.
                retrievable = false;
                requestLoadMore();
            }
            if (mContext != null) {
                AutoPlayUtils.autoPlay(view, scrollState, false, null, mContext.getActivity());
            }
        }
    }

    private class CardItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // An external listener takes precedence and receives the raw ListView position, which
            // includes the header row.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(parent, view, position, id);
                return;
            }
            if (view instanceof BaseCardView) {
                ((BaseCardView) view).openCardScheme();
            }
        }
    }

    /**
     * Views moving to the scrap heap release their resources if they implement RecyclerInterface.
     */
    private class RecyclerListener implements AbsListView.RecyclerListener {
        @Override
        public void onMovedToScrapHeap(View view) {
            if (view instanceof RecyclerInterface) {
                ((RecyclerInterface) view).release();
            }
        }
    }
}
