/*
 * Shows a profile card list in an InnerWrapRecyclerView wrapped by a pull-down view, acting as the
 * view side of the profile contract. The constructor builds the adapter, the load-more footer, the
 * empty view, the scroll listener and the pull-to-refresh handler, in that order. Refresh and
 * load-more requests go out through the DataRequestDelegate, and results come back through
 * bindData, the notifyEnd methods and setHasMore. Event bus registration follows
 * setFragmentVisible, so item removals only arrive while the fragment is visible. Tapping an album
 * item opens a gallery built from every album item in the list.
 */
package com.sina.wbsupergroup.vrccard.immersive.vrcview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.card.model.CardFilter;
import com.sina.wbsupergroup.card.model.CardGroup;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.CardMblog;
import com.sina.wbsupergroup.card.model.CardTitleDesc;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.model.SubCardAlbumItem;
import com.sina.wbsupergroup.card.supertopic.ProfileFragmentContract;
import com.sina.wbsupergroup.card.supertopic.ProfileFragmentDelegate;
import com.sina.wbsupergroup.card.supertopic.ProfileViewHelper;
import com.sina.wbsupergroup.card.supertopic.models.RemoveItemEvent;
import com.sina.wbsupergroup.card.supertopic.view.ProfilePullDownView;
import com.sina.wbsupergroup.card.utils.CardInfoUtil;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.gallery.GalleryDataManager;
import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder;
import com.sina.wbsupergroup.foundation.view.IPullDownView;
import com.sina.wbsupergroup.page.CardListRecyclerViewAdapter;
import com.sina.wbsupergroup.page.cardlist.adapter.DefaultCardListRecyclerViewAdapter;
import com.sina.wbsupergroup.sdk.model.CardTimeLineMblog;
import com.sina.wbsupergroup.sdk.models.PhotoGalleryModel;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.CommonLoadMoreView;
import com.sina.wbsupergroup.video.util.AutoPlayUtils;
import com.sina.wbsupergroup.vrccard.card.AlbumItemExtraClickListener;
import com.sina.wbsupergroup.vrccard.immersive.baseview.InnerRecyclerView;
import com.sina.wbsupergroup.vrccard.immersive.baseview.InnerWrapRecyclerView;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.ExtKt;
import com.sina.weibo.wcfc.utils.ImmersiveManager;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.NetUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class StargedProfileWrapView implements ProfileFragmentContract.View {
    private WeiboContext context;
    //持有card列表
    private CardList mCardList;
    //网络请求代理
    private ProfileFragmentContract.View.DataRequestDelegate mDataRequestDelegate;
    /**
     * Starts false, so the first setFragmentVisible(true) call is the one that registers this
     * object on the bus.
     */
    private boolean isFragmentVisible;

    //二级页面代理接口
    private ProfileFragmentDelegate mProfileDelegate;

    //card adapter
    private DefaultCardListRecyclerViewAdapter mAdapter;
    /**
     * Read by the scroll listener each time scrolling goes idle, so it has to be set through
     * setPresenter before the list can scroll.
     */
    private ProfileFragmentContract.Presenter presenter;

    //相册点击事件处理
    private AlbumItemExtraClickListener mAlbumItemExtraClickListener = new AlbumItemExtraClickListener() {
        // Flattens the SubCardAlbumItem children of every CardGroup, in adapter order, into one
        // photo list and opens the gallery at the tapped picture. For example, groups [A, B] and
        // [C] with C tapped give showIndex 2. If no spic_id matches, showIndex stays -1 when
        // passed to the gallery. Returns true in every case.
        @Override
        public boolean doExtraAction(String spicId) {
            GalleryBuilder galleryBuilder = new GalleryBuilder(context.getActivity());
            List<PhotoGalleryModel> photoModels = new ArrayList<>();
            int showIndex = -1;
            int realIndex = 0;
            for (PageCardInfo pageCardInfo : mAdapter.getCardListInfo()) {
                if (pageCardInfo instanceof CardGroup) {
                    for (PageCardInfo card : ((CardGroup) pageCardInfo).getCardsList()) {
                        if (card instanceof SubCardAlbumItem) {
                            // Only the first match is kept, and realIndex counts album items only,
                            // so showIndex lines up with the position of that model in
                            // photoModels.
                            if (showIndex < 0 && spicId != null && !TextUtils.isEmpty(spicId) && spicId.equals((((SubCardAlbumItem) card).getAlbumItem().getSgGalleryInfo()).getExtendModel().getSpic_id())) {
                                showIndex = realIndex;
                            }
                            realIndex++;
                            photoModels.add(((SubCardAlbumItem) card).getAlbumItem().getSgGalleryInfo());
                        }
                    }
                }
            }
            galleryBuilder.setFrom(6)
                    .setGalleryModels(photoModels, GalleryDataManager.GALLERY_TYPE.WRAPPER)
                    .setShowIndex(showIndex)
                    .go();
            return true;
        }
    };
    private InnerWrapRecyclerView mListView;
    private CommonLoadMoreView mLoadmoreItem;
    private ProfilePullDownView mPullDownView;

    /**
     * The adapter must exist before setAdapter, and initFooterView is what creates mLoadmoreItem,
     * so the load-more methods rely on the constructor having finished.
     */
    public StargedProfileWrapView(WeiboContext weiboContext, ProfileFragmentDelegate delegate, InnerWrapRecyclerView mListView, ProfilePullDownView mPullDownView) {
        this.context = weiboContext;
        this.mListView = mListView;
        this.mPullDownView = mPullDownView;
        mProfileDelegate = delegate;
        //init mAdapter
        initCardAdapter();
        this.mListView.setAdapter(mAdapter);
        //添加低端view
        this.mListView.addFooterView(initFooterView());

        this.mListView.addEmptyView();
        //滚动监听
        this.mListView.addOnScrollListener(new ListScrollListener());

        this.mPullDownView.initSkin();

        this.mPullDownView.setBackgroundDrawable(Utils.getGlobalBackground(weiboContext.getActivity()));
        this.mPullDownView.setPullOriginMode(false);
        //设置滚动距离
        this.mPullDownView.setDisplayHeight(DeviceInfo.convertDpToPx(176) + ImmersiveManager.getInstance().getStatusBarHeight(weiboContext.getActivity()));
        this.mPullDownView.showInfos(false);
        this.mPullDownView.setEnable(true);
        //更新数据
        this.mPullDownView.setUpdateHandle(new PulldownViewUpdateHandle());
    }

    // 初始化adapter
    private void initCardAdapter() {

        mAdapter = createAdapter();
        mAdapter.setTopGapHidden(true);

        if (mAlbumItemExtraClickListener != null) {
            mAdapter.setmAlbumItemExtraClickListener(mAlbumItemExtraClickListener);
        }

    }


    //初始化低端view,主要设置mLoadmoreItem状态
    private View initFooterView() {
        // The load-more view sits in a FrameLayout footer and starts hidden until setHasMore(true)
        // shows it.
        FrameLayout footerView = new FrameLayout(context.getActivity());
        mLoadmoreItem = new CommonLoadMoreView(context.getActivity());
        mLoadmoreItem.initSkin(null, ExtKt.toColorStateList(R.color.detail_middletab_count_text, context.getActivity()));


        mLoadmoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap starts loading only when the view reports mode 5; taps in any other mode
                // trigger no request.
                if (mLoadmoreItem.getMode() == 5) {
                    requestLoadMore();
                } else {
                    mLoadmoreItem.getMode();
                }
            }
        });
        mLoadmoreItem.setVisibility(View.GONE);
        footerView.addView(mLoadmoreItem, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return footerView;
    }

    //上拉请求
    private void requestLoadMore() {
        // Without a delegate, set through setDataRequestDelegate, load-more requests are silently
        // dropped.
        if (mDataRequestDelegate != null) {
            mDataRequestDelegate.doLoadMore();
        }
    }

    //下拉刷新
    private void requestRefresh() {
        // Refresh requests are likewise dropped until a delegate is set.
        if (mDataRequestDelegate != null) {
            mDataRequestDelegate.doRefresh();
        }
    }

    //设置loadmore item 的状态
    private void setLoadMoreItemStatus(boolean success, Throwable e) {
        // On failure, no network shows the no-network mode, a reported exception shows the IO
        // error mode, and a failure with no exception falls back to normal mode.
        if (success) {
            mLoadmoreItem.setNormalMode();
        } else {
            if (!NetUtils.isNetConnected(context.getActivity().getApplicationContext())) {
                mLoadmoreItem.setNoNetMode();
            } else if (e != null) {
                mLoadmoreItem.setIoErrorMode();
            } else {
                mLoadmoreItem.setNormalMode();
            }
        }
    }

    @Override
    public void bindData(CardList cardList) {
        // Keeps the list, clears any error view, pushes the cards to the adapter and passes the
        // page info on so the delegate can update the post button; cardList must not be null.
        mCardList = cardList;
        //hide error
        mAdapter.hideErrView();
        //初始化
        mAdapter.notifyDataSetChanged(mCardList.getCardList(), false);
        mProfileDelegate.updatePostButton(mCardList.getInfo());

    }

    @Override
    public void clearData() {
        // Only the held reference is cleared; the adapter is asked to redraw without being given a
        // new list.
        mCardList = null;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getPositionById(String id) {
        // Returns a 1-based count over CardGroup children that are CardMblog, CardTimeLineMblog,
        // CardTitleDesc or CardFilter, stopping at the status whose id matches, or -1 if none
        // does. For a group [title, blog x, blog y], the id of y gives 3. Top-level cards that are
        // not groups add nothing, and id must not be null.
        int index = 0;
        for (PageCardInfo info : mAdapter.getCardListInfo()) {
            if (info != null) {

                if (info instanceof CardGroup) {
                    List<PageCardInfo> pageInfoList = ((CardGroup) info).getCardsList();
                    for (int i = 0; i < pageInfoList.size(); i++) {
                        final PageCardInfo cardInfo = pageInfoList.get(i);
                        if (cardInfo != null && cardInfo instanceof CardMblog) {
                            index++;
                            Status status = ((CardMblog) cardInfo).status;
                            if (status != null && id.equals(status.getId())) {
                                return index;
                            }
                        } else if (cardInfo instanceof CardTimeLineMblog) {
                            index++;
                            Status status = ((CardTimeLineMblog) cardInfo).getStatus();
                            if (status != null && id.equals(status.getId())) {
                                return index;
                            }
                        } else if (cardInfo instanceof CardTitleDesc
                                || cardInfo instanceof CardFilter) {
                            index++;
                        }
                    }
                }
            }
        }
        return -1;
    }


    //删除微博，删除本地的
    @Subscribe
    public void handleRemoveItem(RemoveItemEvent event) {
        Status status = event.status;
        if (status == null) {
            return;
        }
        if (mAdapter != null && mAdapter.getCardListInfo() != null && mAdapter.getCardListInfo().size() > 0) {
            List<PageCardInfo> pageInfoList = mAdapter.getCardListInfo();
            // The matching blog is removed from the adapter's own list in place, then a copy of
            // that list is handed back to the adapter.
            CardInfoUtil.removeCardMBlog(pageInfoList, status);
            mAdapter.notifyDataSetChanged(new ArrayList<PageCardInfo>(pageInfoList), true);
        }
    }


    @Override
    public void notifyBeginRefresh() {
        mPullDownView.startUpdate();
        //如果界面没有数据，错误界面就2确实要隐藏
        mAdapter.hideErrView();
    }

    @Override
    public void scrollToPosition(int position) {
        // Positions past the end are clamped to the last item; with 15 requested and 10 items this
        // scrolls to 9, and an empty adapter yields -1.
        if (position >= mAdapter.getItemCount()) {
            position = mAdapter.getItemCount() - 1;
        }
        if (this.mListView != null) {
            this.mListView.scrollToPosition(position);
        }
    }

    @Override
    public void scrollToTop() {
        if (this.mListView != null) {
            this.mListView.scrollToPosition(0);
        }
    }


    public void setFragmentVisible(boolean fragmentVisible) {
        // Returning early on an unchanged value keeps the bus from being registered or
        // unregistered twice.
        if (isFragmentVisible == fragmentVisible) {
            return;
        } else {
            isFragmentVisible = fragmentVisible;
        }
        if (isFragmentVisible) {
            BusSaferUtil.safeRegister(this);
        } else {
            BusSaferUtil.safeUnRegister(this);
        }
    }


    /**
     * Called from the constructor through initCardAdapter, so an override runs before any subclass
     * fields are initialized.
     */
    protected DefaultCardListRecyclerViewAdapter createAdapter() {
        return new DefaultCardListRecyclerViewAdapter(context);
    }

    public Activity getActivity() {
        return context.getActivity();
    }

    @Override
    public View getView() {
        // The pull-down view, not the list, is the root that callers attach.
        return mPullDownView;
    }


    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    @Override
    public boolean judgeScrolling() {
        return mListView.isScrolling();
    }

    @Override
    public void notifyBeginLoadMore() {
        mLoadmoreItem.setLoadingMode();
    }

    @Override
    public void notifyEndLoadMore(boolean success, Throwable e) {
        setLoadMoreItemStatus(success, e);
    }

    @Override
    public void notifyEndRefresh(boolean success) {
        // The success flag is ignored and the pull-down update always completes.
        mPullDownView.completeUpdate();
    }

    @Override
    public void notifyItem(Object value) {
        ProfileViewHelper.bindView(this, value);
    }

    @Override
    public void setDataRequestDelegate(ProfileFragmentContract.View.DataRequestDelegate dataRequestDelegate) {
        mDataRequestDelegate = dataRequestDelegate;
    }

    @Override
    public void setHasMore(boolean more) {
        this.mLoadmoreItem.setVisibility(more ? View.VISIBLE : View.GONE);

    }

    @Override
    public void setInitError(Throwable e) {
        mAdapter.showErrView(e);
    }

    @Override
    public void setPresenter(ProfileFragmentContract.Presenter presenter) {
        this.presenter = presenter;

    }

    //listview 滚动监听
    private class ListScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Set by onScrolled when the list nears its end and cleared when scrolling goes idle, so
         * each such scroll leads to at most one load-more request.
         */
        private boolean retrievable;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // Low-priority IO work is paused while the list moves; at idle it resumes and the
            // presenter runs its pending local events.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                ConcurrentManager.getInsance().pauseThreadPool(AsyncUtils.Business.LOW_IO);
            } else {
                ConcurrentManager.getInsance().resumeThreadPool(AsyncUtils.Business.LOW_IO);
                //可执行的本地事件
                presenter.exeLocalEvents();
            }

            //滚动状态监听
            if (newState == RecyclerView.SCROLL_STATE_IDLE && this.retrievable) {
                this.retrievable = false;
                //上拉加载
                StargedProfileWrapView.this.requestLoadMore();
            }

            if (getActivity() != null && recyclerView instanceof InnerWrapRecyclerView) {
                AutoPlayUtils.autoPlay((InnerWrapRecyclerView) recyclerView, newState, false, -1, null, getActivity());
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            if (recyclerView instanceof InnerWrapRecyclerView) {
                InnerRecyclerView wrapRecyclerView = (InnerWrapRecyclerView) recyclerView;
                int first = wrapRecyclerView.findFirstVisibleItemPosition();
                int last = wrapRecyclerView.findLastVisibleItemPosition();
                int visirich = last - first + 1;
                int count = wrapRecyclerView.getItemCount();
                // With 20 items and visible positions 10 to 15, last equals count minus 5, so a
                // load is armed. With positions 14 to 19, the window size 6 gives 14 + 6 >= 19,
                // which also arms it. Positions 5 to 10 arm nothing.
                if ((last == count - 5 && count > 0 && count >= visirich) || (first + visirich >= count - 1)) {
                    this.retrievable = true;
                } else {
                    this.retrievable = false;
                }

                if (getActivity() != null) {
                    AutoPlayUtils.onScroll(getActivity(), wrapRecyclerView, null, 0, 0, false, false);
                }
            }

            // The hook runs after every scroll callback, whether or not the list is an
            // InnerWrapRecyclerView.
            onPageScroll();
        }

        /**
         * 页面滑动时执行，分发到子类，不影响原来判断状态
         */
        protected void onPageScroll() {

        }
    }

    private class PulldownViewUpdateHandle implements IPullDownView.IUpdateHandle {

        @Override
        public void onUpdate() {
            // A pull first asks the data delegate to refresh, then tells the profile delegate that
            // a pull refresh happened.
            requestRefresh();
            mProfileDelegate.notifyPullRefresh();


        }
    }

}
