/*
 * Drives a profile card list. It wires a list view with a loading header and a load-more footer, a
 * pull-down refresh wrapper, and an adapter that can replace every card row with a single error
 * page. Refresh and load-more requests go out through the data-request delegate; results come back
 * through bindData, the notifyBegin/notifyEnd methods, setInitError and setHasMore. Scroll
 * callbacks pause thread pools while the list moves, run the presenter's local events when it
 * stops, arm load-more when the last row shows, and post the first filter card's position on the
 * bus. Bus events arrive only while setFragmentVisible(true) is in effect, and setPresenter must
 * be called before the list first goes idle.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sina.wbsupergroup.card.model.Card1047;
import com.sina.wbsupergroup.card.model.Card1047Item;
import com.sina.wbsupergroup.card.model.CardFilter;
import com.sina.wbsupergroup.card.model.CardGroup;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.CardMblog;
import com.sina.wbsupergroup.card.model.CardTitleDesc;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.supertopic.ProfileFragmentContract;
import com.sina.wbsupergroup.card.supertopic.ProfileFragmentDelegate;
import com.sina.wbsupergroup.card.supertopic.ProfileTabEvent;
import com.sina.wbsupergroup.card.supertopic.models.RemoveItemEvent;
import com.sina.wbsupergroup.card.utils.CardInfoUtil;
import com.sina.wbsupergroup.card.view.CardFilterView;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.draft.DraftDotStateEvent;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.view.IPullDownView;
import com.sina.wbsupergroup.page.CardListAdapter;
import com.sina.wbsupergroup.sdk.model.CardTimeLineMblog;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.CommonLoadMoreView;
import com.sina.wbsupergroup.view.EmptyGuideCommonView;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.ExtKt;
import com.sina.weibo.wcfc.utils.ImmersiveManager;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.NetUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProfileFragmentView implements ProfileFragmentContract.View {

    private AbstractActivity mActivity;
    private CardList mCardList;

    private ProfileInfoAdapter mAdapter;

    private ProfilePullDownView mPullDownView;
    private ProfileListView mListView;
    private View mEmptyLoadingView;
    private CommonLoadMoreView mLoadmoreItem;
    /**
     * Mirrors whether this view is registered on the bus, so setFragmentVisible can skip repeated
     * calls and keep register and unregister paired.
     */
    private boolean isFragmentVisible;
    private ProfileFragmentContract.View.ViewActionDelegate mViewActionDelegate;
    private ProfileFragmentDelegate mProfileDelegate;

    private ProfileFragmentContract.View.DataRequestDelegate mDataRequestDelegate;
    ProfileFragmentContract.Presenter presenter;

    public ProfileFragmentView(AbstractActivity activity,
                               ProfileFragmentDelegate fragLifecycle,
                               ProfileListView listView, ProfilePullDownView pdView) {
        mActivity = activity;
        mListView = listView;
        mPullDownView = pdView;
        mProfileDelegate = fragLifecycle;
        // Header and footer are added before setAdapter, which ListView on older platform releases
        // requires.
        mListView.addHeaderView(initHeaderView());
        mListView.addFooterView(initFooterView());
        initCardAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setHeaderDividersEnabled(false);
        mListView.setOnScrollListener(new ListScrollListener());
        mPullDownView.initSkin();

        Drawable background = Utils.getGlobalBackground(activity);
        mPullDownView.setBackgroundDrawable(background);
        mPullDownView.setPullOriginMode(false);
        // The pull-down area is 176dp plus the status bar height; at density 3 with a 72px status
        // bar that is 528 + 72 = 600px.
        mPullDownView.setDisplayHeight(DeviceInfo.convertDpToPx(176) + ImmersiveManager.getInstance().getStatusBarHeight(mActivity));
        mPullDownView.showInfos(false);
        mPullDownView.setEnable(true);
        // Finishing a pull triggers a refresh request through the data delegate, then notifies the
        // fragment delegate.
        mPullDownView.setUpdateHandle(new PulldownViewUpdateHandle());
    }

    private void initCardAdapter() {
        mAdapter = new ProfileInfoAdapter(mActivity);
        mAdapter.setTopGapHidden(true);
    }

    /**
     * Adds one extra view type for the error page; while mShowErrorPage is set, the adapter
     * reports a single row, which is the cached error view.
     */
    class ProfileInfoAdapter extends CardListAdapter {
        private EmptyGuideCommonView errView;
        private boolean mShowErrorPage = false;

        public ProfileInfoAdapter(WeiboContext context) {
            super(context);
        }

        @Override
        public int getCount() {
            if (mShowErrorPage) {
                return 1;
            } else {
                int count = super.getCount();
                // When the parent adapter reports itself empty, no rows are shown, so only the
                // list's header and footer remain.
                return isEmpty() ? 0 : count;
            }
        }

        @Override
        public int getItemViewType(int position) {
            int count = super.getCount();
            // The error row, the empty state, and positions past the cards all map to the extra
            // type, numbered super.getViewTypeCount(). For example, if the parent has 5 types (0
            // to 4), the error row uses type 5 and getViewTypeCount returns 6.
            if (mShowErrorPage || isEmpty()) {
                return super.getViewTypeCount();
            }
            if (position < count) {
                return super.getItemViewType(position);
            }
            return super.getViewTypeCount();
        }

        @Override
        public PageCardInfo getItem(int position) {
            if (position < super.getCount()) {
                return super.getItem(position);
            }
            // Positions past the parent's cards, such as the error row, have no card, so callers
            // must handle null.
            return null;
        }


        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mShowErrorPage) {
                // Position and convertView are ignored, so the same errView instance is returned
                // for the single error row.
                return getErrorPage();
            }
            return super.getView(position, convertView, parent);
        }

        public void hideErrView() {
            // Does nothing unless the error page is showing, which avoids a needless data-set
            // change on every refresh or bind.
            if (mShowErrorPage) {
                mShowErrorPage = false;
                doHideErrorPage();
                notifyDataSetChanged();
            }
        }

        private void doHideErrorPage() {
            if (errView == null) {
                return;
            }
            getErrorPage().setVisibility(View.GONE);
            // Drops the cached view so the next showErrView builds a fresh one with no leftover
            // state.
            errView = null;
        }

        public void showErrView(Throwable error) {
            mShowErrorPage = true;
            // The retry button issues the same refresh request as a pull-down.
            doShowErrorPage(error, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // retry to load data
                    requestRefresh();
                }
            });
            notifyDataSetChanged();
        }

        private EmptyGuideCommonView getErrorPage() {
            if (errView == null) {
                errView = new EmptyGuideCommonView(mActivity);
                // The empty listener makes the view clickable, so taps on it are consumed by the
                // view and not treated as a list row click.
                errView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // The view stays hidden until doShowErrorPage makes it visible; MATCH_PARENT list
                // params let the single row fill the list.
                errView.setVisibility(View.GONE);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT);
                errView.setTopDistance(SizeUtils.dp2px(81));
                errView.setLayoutParams(params);
            }
            return errView;
        }

        /**
         * Picks one of three layouts from the error: a fixed network message with retry, a message
         * with no button, or the translated error text with retry.
         */
        private void doShowErrorPage(Throwable error, View.OnClickListener onClickListener) {
            String errorTxt = Utils.translationThrowable(mActivity.getApplicationContext(),
                    Utils.getRootCause(error));
            EmptyGuideCommonView errorPage = getErrorPage();
            EmptyGuideCommonView.GuideBuilder builder = new EmptyGuideCommonView.GuideBuilder(true,
                    true, true);
            // An empty translation, or one equal to the WeiboIOException string, is shown as the
            // fixed network-unavailable prompt.
            if (TextUtils.isEmpty(errorTxt) || errorTxt.equals(mActivity.getString(R.string.WeiboIOException))) {
                builder.setTitle("网络不可用，请检查网络设置")
                        .setButtonIconResid(R.drawable.icon_refresh)
                        .setPicResid(EmptyGuideCommonView.getPromptPicRes(103))
                        .setButtonTitle(getContext().getActivity().getString(R.string
                                .contacts_upload_failed_reload))
                        .buttonClick(onClickListener);

            } else {
                // An error whose own message equals the weibo_empty string is shown as that
                // message with no retry button.
                if (error != null && (mActivity.getString(R.string.weibo_empty)).equals(error.getMessage())) {
                    builder.setTitle(error.getMessage())
                            .setHasButton(false)
                            .setPicResid(EmptyGuideCommonView.getPromptPicRes(102));
                } else {
                    Resources resources = mActivity.getResources();
                    // If the translated text starts with the bad-network prompt, that prefix is
                    // swapped for its UI wording; any other text is shown unchanged.
                    builder.setTitle(errorTxt.startsWith(resources.getString(R.string
                            .empty_prompt_bad_network)) ? errorTxt.replace(mActivity.getResources()
                                    .getString(R.string.empty_prompt_bad_network),
                            mActivity.getResources().getString(R.string.empty_prompt_bad_network_ui)) : errorTxt)
                            .setButtonIconResid(R.drawable.icon_refresh)
                            .setPicResid(EmptyGuideCommonView.getPromptPicRes(103))
                            .setButtonTitle(getContext().getActivity().getString(R.string
                                    .contacts_upload_failed_reload))
                            .buttonClick(onClickListener);
                }
            }
            errorPage.setVisibility(View.VISIBLE);
            errorPage.update(builder);
        }
    }

    /**
     * Bus subscriber; it receives events only between register and unregister in
     * setFragmentVisible.
     */
    @Subscribe
    public void handleRemoveItem(RemoveItemEvent event){
        Status status = event.status;
        if (status == null) {
            return;
        }
        if (mAdapter != null && mAdapter.getCardListInfo() != null && mAdapter.getCardListInfo().size() > 0) {
            List<PageCardInfo> cardListInfo = mAdapter.getCardListInfo();
            // The card holding the status is removed from the adapter's list in place; a copy of
            // the list is then passed back to refresh the rows.
            CardInfoUtil.removeCardMBlog(cardListInfo, status);
            mAdapter.notifyDataSetChanged(new ArrayList<>(cardListInfo), true);
        }
    }

    @Override
    public void notifyItem(Object object) {
        List<PageCardInfo> list = mAdapter.getCardListInfo();
        if (list == null || list.isEmpty()) {
            return;
        }
        if (object instanceof DraftDotStateEvent) {
            DraftDotStateEvent draftDotStateEvent = (DraftDotStateEvent) object;
            for (PageCardInfo pageCardInfo : list) {
                if (pageCardInfo instanceof Card1047) {
                    Card1047 card1047 = (Card1047) pageCardInfo;
                    List<Card1047Item> itemList = card1047.getItems();
                    if (itemList == null || itemList.isEmpty()) {
                        continue;
                    }
                    for (Card1047Item item : itemList) {
                        if (TextUtils.equals("wbchaohua://draftbox", item.getScheme())) {
                            item.setDraftUploading(draftDotStateEvent.getDraftUploading());
                            item.setDraftCount(draftDotStateEvent.getDraftCount());
                            // Runs once for each matching item, not once per event.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * The loading view is inflated against the wrapper without attaching, so it gets LinearLayout
     * params, and is then added explicitly. It stays hidden until notifyBeginRefresh finds no
     * cards.
     */
    private View initHeaderView() {
        LinearLayout mHeaderView = new LinearLayout(mActivity);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mEmptyLoadingView = LayoutInflater.from(mActivity).inflate(R.layout.profile_empty_loading_layout,
                mHeaderView, false);
        mEmptyLoadingView.setVisibility(View.GONE);
        mHeaderView.addView(mEmptyLoadingView);
        return mHeaderView;

    }


    /**
     * The footer starts hidden and is shown by setHasMore(true); its text color comes from
     * detail_middletab_count_text.
     */
    private View initFooterView() {
        FrameLayout footerView = new FrameLayout(mActivity);
        mLoadmoreItem = new CommonLoadMoreView(mActivity);

        mLoadmoreItem.initSkin(null, ExtKt.toColorStateList(R.color.detail_middletab_count_text, mActivity));
        mLoadmoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only mode 5 turns a tap into a load-more request; a tap in any other mode has no
                // effect.
                if (mLoadmoreItem.getMode() == 5) {
                    requestLoadMore();
                } else {
                    mLoadmoreItem.getMode();
                }
            }
        });
        mLoadmoreItem.setVisibility(View.GONE);
        FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.addView(mLoadmoreItem, footerParams);
        return footerView;
    }

    private void requestLoadMore() {
        // Requests made before setDataRequestDelegate are dropped silently.
        if (mDataRequestDelegate != null) {
            mDataRequestDelegate.doLoadMore();
        }
    }

    private void requestRefresh() {
        if (mDataRequestDelegate != null) {
            mDataRequestDelegate.doRefresh();
        }
    }

    @Override
    public void scrollToPosition(int pos) {
        // Positions past the end are clamped to the last adapter row; for example, count 10 and
        // pos 15 gives 9. An empty adapter gives -1.
        if (pos >= mAdapter.getCount()) {
            pos = mAdapter.getCount() - 1;
        }
        if (mListView != null) {
            int selectTop = SizeUtils.dp2px(120);
            // The target row is placed 120dp below the top of the list.
            mListView.setSelectionFromTop(pos, selectTop);
        }
    }

    @Override
    public void scrollToTop() {
        if (mListView != null) {
            mListView.scrollToInnerTop();
        }
    }

    public void setFragmentVisible(boolean visible) {

        // A call with the current value returns early, so the bus never sees two registers or two
        // unregisters in a row.
        if (isFragmentVisible == visible) {
            return;
        }
        isFragmentVisible = visible;
        if (visible) {
            BusSaferUtil.safeRegister(this);
        } else {
            BusSaferUtil.safeUnRegister(this);
        }
    }

    /**
     * The retrievable flag carries the "last row visible" result from onScroll into the next idle
     * state change.
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {
        private int mScrollState;
        private boolean retrievable;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;
            // All thread pools are paused while the list moves and resumed when it settles; the
            // presenter's queued local events run only after that resume.
            if (scrollState != SCROLL_STATE_IDLE) {
                ConcurrentManager.getInsance().pauseAllThreadPool();
            } else {
                ConcurrentManager.getInsance().resumeAllThreadPool();
                presenter.exeLocalEvents();
            }
            // Load-more fires only when scrolling stops with the last row showing. Clearing the
            // flag first means one stop yields at most one request.
            if (scrollState == SCROLL_STATE_IDLE && retrievable) {
                retrievable = false;
                requestLoadMore();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

            ProfileTabEvent profileTabEvent = null;
            // While the list reports scrolling, the bottom edge of the first CardFilterView child,
            // in list coordinates, is posted with its card. Only the first filter child is posted
            // per callback.
            if (view instanceof ProfileListView){
                ProfileListView listView = (ProfileListView) view;
                boolean isScrolling = listView.isScrolling();
                if (isScrolling){
                    int listViewCount = view.getChildCount();
                    // post the bottom of the first visible filter card
                    for (int i = 0; i < listViewCount; i++) {
                        View childView = view.getChildAt(i);
                        if (childView instanceof CardFilterView){
                            CardFilterView filterView = (CardFilterView) childView;

                            int filterBottom = filterView.getBottom();

                            Log.e("zsc","bottom = "+filterBottom);
                            int offset = filterBottom;
                            profileTabEvent = new ProfileTabEvent(offset,(CardFilter) filterView.getPageCardInfo());
                            BusProvider.getInstance().post(profileTabEvent);
                            break;
                        }
                    }
                }
            }

            // True when the last row is visible: first 8 plus 4 visible equals 12 total. An empty
            // list never arms load-more, since totalItemCount must exceed the header and footer rows.
            boolean bLastOnScreen = firstVisibleItem + visibleItemCount == totalItemCount;
            // This list has one header and one footer, so totalItemCount must be at least 3; at 2,
            // the condition is false.
            boolean bListFullShowed = totalItemCount > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                    && totalItemCount >= visibleItemCount;
            if (bLastOnScreen && bListFullShowed) {
                retrievable = true;
            } else {
                retrievable = false;
            }
            onPageScroll();
        }

        protected void onPageScroll() {

        }
    }

    private class PulldownViewUpdateHandle implements IPullDownView.IUpdateHandle {

        @Override
        public void onUpdate() {
            // A refresh is requested before the fragment delegate is told about the pull.
            requestRefresh();
            mProfileDelegate.notifyPullRefresh();
        }
    }

    /**
     * On failure, a missing network connection takes precedence over the error object. A failure
     * with a connection and no error shows normal mode, the same as success.
     */
    private void setLoadMoreItemStatus(boolean dataRequestResult, Throwable error) {

        if (!dataRequestResult) {
            if (!NetUtils.isNetConnected(mActivity.getApplicationContext())) {
                mLoadmoreItem.setNoNetMode();
            } else if (error != null) {
                mLoadmoreItem.setIoErrorMode();
            } else {
                mLoadmoreItem.setNormalMode();
            }
        } else {
            mLoadmoreItem.setNormalMode();
        }
    }

    /**
     * cardList must be non-null. The loading view and any error page are cleared before the new
     * cards are handed to the adapter, then the card info updates the post button.
     */
    @Override
    public void bindData(CardList cardList) {
        mCardList = cardList;
        SharedPreferences pref = mActivity.getSharedPreferences("readmode", Context.MODE_PRIVATE);
        int readMode = pref.getInt("readmode", 0);

        mEmptyLoadingView.setVisibility(View.GONE);

        mAdapter.hideErrView();
        mAdapter.notifyDataSetChanged(mCardList.getCardList(), false);

        mProfileDelegate.updatePostButton(mCardList.getInfo());
    }

    @Override
    public void clearData() {
        // With mCardList null, the next notifyBeginRefresh shows the loading header.
        mCardList = null;
        mAdapter.notifyDataSetChanged(null, false);

    }

    @Override
    public View getView() {
        return mListView;
    }

    /**
     * Only children of CardGroup entries are counted; top-level cards that are not groups add
     * nothing. Each CardMblog, CardTimeLineMblog, CardTitleDesc and CardFilter child adds 1, and
     * the count including the match is returned. For example, a group of [title, filter, matching
     * mblog] gives 3. Returns -1 when no status matches. id must be non-null.
     */
    @Override
    public int getPositionById(String id) {
        int position = 0;
        List<PageCardInfo> cardInfos = mAdapter.getCardListInfo();
        Iterator iterator = cardInfos.iterator();
        while (iterator.hasNext()) {
            PageCardInfo cardInfo = (PageCardInfo) iterator.next();
            if(cardInfo==null){
               continue;
            }
            if (cardInfo instanceof CardGroup) {
                CardGroup group = (CardGroup) cardInfo;
                List<PageCardInfo> cardsList = group.getCardsList();
                for (int i = 0; i < cardsList.size(); i++) {
                    PageCardInfo cardInfo1 = cardsList.get(i);
                    if (cardInfo1 != null && cardInfo1 instanceof CardMblog) {
                        position++;
                        CardMblog cardMblog = (CardMblog) cardInfo1;
                        Status status = cardMblog.status;
                        if (status != null && id.equals(status.getId())) {
                            return position;
                        }
                    } else if (cardInfo1 instanceof CardTimeLineMblog) {
                        position++;
                        CardTimeLineMblog timeLineMblog = (CardTimeLineMblog) cardInfo1;
                        Status status = timeLineMblog.getStatus();
                        if (status != null && id.equals(status.getId())) {
                            return position;
                        }
                    }else if(cardInfo1 instanceof CardTitleDesc){
                        position++;
                    }else if(cardInfo1 instanceof CardFilter){
                        position++;
                    }
                }
            }

        }
        return -1;
    }

    @Override
    public void notifyEndLoadMore(boolean dataRequestResult, Throwable error) {
        setLoadMoreItemStatus(dataRequestResult, error);
    }

    @Override
    public void notifyBeginLoadMore() {
        // The footer shows its loading state until notifyEndLoadMore sets the outcome.
        mLoadmoreItem.setLoadingMode();
    }

    @Override
    public void notifyBeginRefresh() {
        mPullDownView.startUpdate();
        // The loading header appears only when there are no cards to show under the refresh
        // indicator; any error page is removed as well.
        if ((mCardList == null || mCardList.getCardList().isEmpty())) {
            mEmptyLoadingView.setVisibility(View.VISIBLE);
        }
        mAdapter.hideErrView();
    }

    @Override
    public void notifyEndRefresh(boolean result) {
        mPullDownView.completeUpdate();
        // The loading header is hidden whether or not the refresh succeeded.
        mEmptyLoadingView.setVisibility(View.GONE);

    }

    @Override
    public void setDataRequestDelegate(ProfileFragmentContract.View.DataRequestDelegate delegate) {
        mDataRequestDelegate = delegate;
    }

    @Override
    public boolean judgeScrolling() {
        return mListView.isScrolling();
    }

    @Override
    public void setInitError(Throwable error) {
        // Replaces every card row with the error page until the next bindData or refresh start.
        mAdapter.showErrView(error);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // Also controls whether the footer can be tapped to trigger load-more, since a hidden
        // footer cannot be tapped.
        mLoadmoreItem.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    @Override
    public void setPresenter(ProfileFragmentContract.Presenter presenter) {
        this.presenter = presenter;
    }


}
