/*
 * Shows a detail page's comment list in a RecyclerView and keeps it in step with a parent
 * presenter, whose list presenter for tab 1 owns the floor-comment rows. The parent presenter
 * arrives through setPresenter. finishLoadingList hides the loading header and rebuilds the
 * adapter rows from that list presenter. For the first page it also shows an error or empty guide
 * row and pushes the blog's comment count to the TabChangeListener. Scrolling feeds a load-more
 * listener registered with this view as its OnMoreListener, and a callback that reports whether
 * the list has left its first item and collapses the order selector. The inner adapter copies rows
 * on each reload, maps each row's data type to a DetailWeiboViewFactory view type, and binds
 * touch, reply, like, forward and filter handlers that call back into the presenters.
 */
package com.sina.wbsupergroup.video.detail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.DetailOrderSelectHeaderView;
import com.sina.wbsupergroup.feed.detail.DetailWeiboViewFactory;
import com.sina.wbsupergroup.feed.detail.ListContract;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.OnCommentItemTouchListener;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.feed.detail.comment.presenter.FloorCommentListPresenter;
import com.sina.wbsupergroup.feed.detail.comment.view.AbsCommentButtonsView;
import com.sina.wbsupergroup.feed.detail.comment.view.FloorCommentHeaderView;
import com.sina.wbsupergroup.feed.detail.comment.view.NewFloorCommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.NewFloorSubCommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.NewStyleCommentButtons;
import com.sina.wbsupergroup.feed.detail.model.FloorCommentList;
import com.sina.wbsupergroup.feed.detail.model.RootCommentObject;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.recyclerview.WrapRecyclerView;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.video.detail.adapter.InteractViewHolder;
import com.sina.wbsupergroup.video.detail.interfaces.LoadMoreScrollListener;
import com.sina.wbsupergroup.video.detail.interfaces.OnMoreListener;
import com.sina.wbsupergroup.video.detail.interfaces.TabChangeListener;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.StaticInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The load, load-more and bind paths all ask the parent presenter for list presenter 1 and cast it
 * to FloorCommentListPresenter; getCurrentTab also answers 1.
 */
public class InteractTabView extends BaseCommentView implements ListContract.View, OnMoreListener {

    /**
     * Adapter over its own copy of the list presenter's rows; notifyAdapterDataSetChanged rebuilds
     * that copy.
     */
    private InteractRVAdapter mAdapter;

    /**
     * Set through setPresenter; load results, load-more and binding dereference it without a null
     * check, so it must be set before any of them run.
     */
    private ListContract.ParentPresenter mPresenter;

    /**
     * Empty or error guide row, built once in the constructor; setEmptyGuideView adds it as a
     * header and preLoadingList removes it again.
     */
    private View mEmpteItemView;

    /**
     * May be null; scroll, count and order-icon updates check for that before calling it.
     */
    private TabChangeListener mTabChangeListener;

    /**
     * Order selector from the root layout; collapsed on every scroll and given the comment
     * header's filter listener during binding.
     */
    private DetailOrderSelectHeaderView detailOrderSelectHeaderView;

    @Override
    public void setPresenter(Object presenter) {
        // Throws ClassCastException unless the object is a ListContract.ParentPresenter.
        this.mPresenter = (ListContract.ParentPresenter) presenter;
    }

    public InteractTabView(Context context) {
        mContext = context;
        // Inflated with a null parent, so the root receives no layout params from a container
        // here.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fragment_interact_tab_view_layout, null);
        rv = (WrapRecyclerView) rootView.findViewById(R.id.recycler_v);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);
        mAdapter = new InteractRVAdapter();
        rv.setAdapter(mAdapter);
        // The loading row is added as the first header, so it sits above the comment rows until
        // finishLoadingList hides it.
        View loadingItem = LayoutInflater.from(mContext).inflate(R.layout.detail_header_loading_item, rootView, false);
        mHeadLoadingView = loadingItem.findViewById(R.id.detail_header_loading_root);
        rv.addHeaderView(loadingItem);
        detailOrderSelectHeaderView = rootView.findViewById(R.id.middletably_expend);
        DetailWeiboViewFactory.ItemData itemData = new DetailWeiboViewFactory.ItemData();
        itemData.type = DetailWeiboViewFactory.VIEW_TYPE_EMPTY;
        // Built now but not attached; it only becomes a header when a first page comes back empty
        // or failed.
        mEmpteItemView = DetailWeiboViewFactory.getViewInListView(mContext, itemData);
        rv.addOnScrollListener(new LoadMoreScrollListener(this));
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                // when no item is fully visible. The state passed below is therefore true both
                // when scrolled past position 0 and when nothing is fully on screen.
                int firstVisibleItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (mTabChangeListener != null) {
                    mTabChangeListener.changeState(firstVisibleItem != 0, 1);
                }
                // Any scroll, in either direction, collapses the order selector.
                if (detailOrderSelectHeaderView != null) {
                    detailOrderSelectHeaderView.hideOrderView();
                }
            }
        });
    }

    /**
     * Call after construction, because the order header is dereferenced here. The same listener is
     * forwarded to it so its selection state reaches the listener too.
     */
    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        mTabChangeListener = tabChangeListener;
        detailOrderSelectHeaderView.setSelectStateListener(mTabChangeListener);
    }

    @Override
    public void setListViewSelection(int selection) {

    }

    @Override
    public void anchorItem(String groupID) {

    }

    @Override
    public void preLoadingList(int tab) {
        super.preLoadingList(tab);
        // Taking the guide row off before a new load keeps an earlier empty or error message from
        // staying above the rows.
        rv.removeHeaderView(mEmpteItemView);
    }

    /**
     * Rows are read from list presenter 1 whatever tab is passed. The adapter is refreshed for
     * every page, but the guide row and comment count are handled only when the presenter is on
     * page 1.
     */
    @Override
    public void finishLoadingList(int tab, Object result, Throwable e) {
        mHeadLoadingView.setVisibility(View.GONE);
        // Stays null unless result is a FloorCommentList, and a null value counts as an empty page
        // in the check below.
        FloorCommentList commentList = null;
        if (result instanceof FloorCommentList) {
            commentList = (FloorCommentList) result;
        }
        FloorCommentListPresenter listPresenter = (FloorCommentListPresenter) mPresenter.getListPresenter(1);
        List<FloorCommentViewData> floorCommentLists = listPresenter.getList();
        // Refreshed before the page check, so rows from any page reach the adapter even when e is
        // set.
        notifyAdapterDataSetChanged();
        if (listPresenter.getPage() == 1) {
            // A page-1 error shows the translated message in the guide row and returns before
            // renderView, so the comment count is not pushed.
            if (e != null) {
                dealNetException(e);
                return;
            }
            // Either side being empty triggers the guide. For example, a presenter list that still
            // holds rows while the result has zero datas still shows the empty message.
            if (floorCommentLists == null || floorCommentLists.size() <= 0 || commentList == null || commentList.getDatas() == null || commentList.getDatas().size() <= 0) {
                setEmptyGuideView(mContext.getString(R.string.detail_no_comment_data), null, null, false);
            }
            renderView();
        }
    }

    /**
     * Pushes the blog's current comment count to the listener; it does nothing when no listener is
     * set.
     */
    public void renderView() {
        updateCommentCount(mPresenter.getBlog());
    }

    @Override
    public void notifyAdapterDataSetChanged() {
        mAdapter.loadListAndNotify();
    }

    @Override
    public void fixListViewSelection() {

    }

    /**
     * Rows change only for tab 1. For any other non-empty tab, the adapter is still refreshed and
     * the count is lowered by 0.
     */
    @Override
    public void deleteItemDone(final int tab, @NonNull final String commentid) {
        // This is the list the presenter hands out; the adapter's refresh below rebuilds its rows
        // from that presenter's getList.
        List<FloorCommentViewData> floorCommentLists = getList(tab);
        // Nothing to remove: returns without refreshing the adapter or touching the count.
        if (floorCommentLists.isEmpty()) {
            return;
        }
        // Counts comments, not rows: the floor plus each matching sub row. A floor with two sub
        // comments followed by its buttons row loses four rows, and this ends at 3.
        int nRemoveCommentCount = 0;
        Iterator<FloorCommentViewData> iter = null;
        if (tab == 1) {
            iter = floorCommentLists.iterator();
            while (iter.hasNext()) {
                JsonComment floor = iter.next().getComment();
                // Only the first floor whose cmtid matches is handled; the break at the end of
                // this block stops the search.
                if (floor != null && commentid.equals(floor.cmtid)) {
                    iter.remove();
                    nRemoveCommentCount = 1;
                    // Drop the sub comments of the removed floor and the footer that follows them
                    while (iter.hasNext()) {
                        FloorCommentViewData sub = iter.next();
                        if (sub.getParentComment() != null && commentid.equals(sub.getParentComment().cmtid)) {
                            nRemoveCommentCount++;
                            iter.remove();
                        } else {
                            // The first row not tied to the floor ends the sweep. It is removed
                            // only when it is a TYPE_COMMENT_BUTTONS row, and that removal is not
                            // counted.
                            if (sub.getType() == FloorCommentViewData.TYPE_COMMENT_BUTTONS) {
                                iter.remove();
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            // If only the floor-comment header is left, the list is emptied so that no lone header
            // row is drawn.
            if (floorCommentLists.size() == 1 && floorCommentLists.get(0).getType() == FloorCommentViewData.TYPE_FLOOR_COMMENT_HEADER) {
                floorCommentLists.clear();
            }
        }
        notifyAdapterDataSetChanged();
        // Lowers the blog's count by the number counted above; an id that was not found subtracts
        // 0.
        int n = mPresenter.getBlog().getComments_count();
        mPresenter.getBlog().setComments_count(n - nRemoveCommentCount);
        updateCommentCount(mPresenter.getBlog());
    }

    /**
     * Reads the rows of the list presenter for the given tab, which must be a
     * FloorCommentListPresenter for the cast to pass.
     */
    public List<FloorCommentViewData> getList(int tab) {
        return ((FloorCommentListPresenter) mPresenter.getListPresenter(tab)).getList();
    }

    /**
     * Fixed at 1, the same index used when asking the parent for the comment list presenter.
     */
    @Override
    public int getCurrentTab() {
        return 1;
    }

    @Override
    public void onLoadMore() {
        FloorCommentListPresenter listPresenter = (FloorCommentListPresenter) mPresenter.getListPresenter(1);
        // Skips the request while a load is running or once the last page is reached, so repeated
        // scroll callbacks do not queue duplicate pages. With page 2 loaded and idle, it asks for
        // page 3.
        if (!listPresenter.isTaskRunning() && !listPresenter.isEndPage()) {
            mPresenter.loadList(1, listPresenter.getPage() + 1);
        }
    }

    private void updateCommentCount(Status status) {
        if (mTabChangeListener != null) {
            mTabChangeListener.updateCommentCount(status);
        }
    }

    /**
     * Adds the guide row as a header on each call; preLoadingList is what removes it. Both callers
     * here pass only text, so the icon and right text stay hidden.
     */
    private void setEmptyGuideView(String tips, Drawable drawbleMiddle, String rightText, boolean isNetException) {
        rv.addHeaderView(mEmpteItemView);
        TextView middleIcon = mEmpteItemView.findViewById(R.id.tvEmptyGuidePrompt);
        ImageView middleIconView = mEmpteItemView.findViewById(R.id.iv_empty_guide_middle_icon);
        TextView rightTextView = mEmpteItemView.findViewById(R.id.tv_empty_guide_right_text);
        // Icon and right text are hidden first so values from an earlier call do not linger, then
        // shown only when supplied.
        middleIconView.setVisibility(View.GONE);
        rightTextView.setVisibility(View.GONE);
        if (drawbleMiddle != null) {
            middleIconView.setImageDrawable(drawbleMiddle);
            middleIconView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setText(rightText);
            rightTextView.setVisibility(View.VISIBLE);
        }
        // When the message starts with the bad-network prompt, every occurrence of that prompt is
        // replaced by its display variant from resources; other messages pass through unchanged.
        if (tips.startsWith(mContext.getResources().getString(R.string.empty_prompt_bad_network))) {
            tips = tips.replace(mContext.getResources().getString(R.string.empty_prompt_bad_network), mContext.getResources().getString(R.string.empty_prompt_bad_network_ui));
        }
        middleIcon.setText(tips);
        mEmpteItemView.setVisibility(View.VISIBLE);
    }

    private void dealNetException(Throwable e) {
        if (e != null) {
            // Converts the deepest cause of the failure into a user-facing message, resolved with
            // the application context.
            String errorMsg = Utils.translationThrowable(mContext.getApplicationContext(), Utils.getRootCause(e));
            setEmptyGuideView(errorMsg, null, null, true);
        }
    }

    public DetailOrderSelectHeaderView getDetailOrderSelectHeaderView() {
        return detailOrderSelectHeaderView;
    }

    /**
     * Binds from its own row list; the view refreshes it through loadListAndNotify, while setData
     * replaces rows only when given a non-empty list.
     */
    private class InteractRVAdapter extends RecyclerView.Adapter<InteractViewHolder> {

        private List<FloorCommentViewData> mDatas = new ArrayList<>();

        public InteractRVAdapter() {

        }

        /**
         * Rebuilds the copy from list presenter 1 and, in the same pass, decides the order icon:
         * it shows when at least one row carries a RootCommentObject with a non-empty filter
         * group.
         */
        private void loadList() {
            mDatas.clear();
            ListContract.Presenter listPresenter = mPresenter.getListPresenter(1);
            List<FloorCommentViewData> list = ((FloorCommentListPresenter) listPresenter).getList();
            boolean needShow = false;
            for (int i = 0; i < list.size(); i++) {
                FloorCommentViewData viewData = list.get(i);
                if (viewData.getExtData() != null && viewData.getExtData() instanceof RootCommentObject) {
                    RootCommentObject rootCommentObject = (RootCommentObject) viewData.getExtData();
                    if (!needShow && rootCommentObject != null && rootCommentObject.getFilterGroup() != null && rootCommentObject.getFilterGroup().size() > 0) {
                        needShow = true;
                    }
                }
            }
            // Reported on every reload, so the icon hides again once no row has a filter group.
            if (mTabChangeListener != null) {
                mTabChangeListener.needShowOrderIcon(needShow);
            }
            for (FloorCommentViewData viewData : list) {
                mDatas.add(viewData);
            }
        }

        /**
         * A null or empty list is ignored and leaves the current rows and display unchanged, so
         * this cannot clear the adapter.
         */
        public void setData(List<FloorCommentViewData> datas) {
            if (null != datas && datas.size() > 0) {
                mDatas.clear();
                for (FloorCommentViewData commentViewData : datas) {
                    mDatas.add(commentViewData);
                }
                notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public InteractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The type from getItemViewType goes straight to the factory, which builds the
            // matching row view; the holder keeps that type.
            DetailWeiboViewFactory.ItemData data = new DetailWeiboViewFactory.ItemData();
            data.type = viewType;
            View view = DetailWeiboViewFactory.getViewInRecyclerView(parent.getContext(), data);
            return new InteractViewHolder(view, viewType);
        }

        /**
         * 准备itemdata数据
         *
         * @param position item位置
         * @param viewType item类型
         */
        private DetailWeiboViewFactory.ItemData prepareItemData(int position, int viewType) {
            // A fresh ItemData is built on every bind, joining the row with blog-level state from
            // the parent presenter; isShowBulletin keeps its default when there is no blog.
            DetailWeiboViewFactory.ItemData data = new DetailWeiboViewFactory.ItemData();
            data.type = viewType;
            data.blog = mPresenter.getBlog();
            data.data = mDatas.get(position);
            data.isForwardable = mPresenter.isBlogForwardable();
            data.readMode = mPresenter.getReadMode();
            data.showRemark = false;
            data.suffixCode = 3;
            if (mPresenter.getBlog() != null) {
                data.isShowBulletin = mPresenter.getBlog().getIsShowBulletin();
            }
            // Only reply, more and button rows get spacing, with dp converted to pixels for the
            // device. For example, sub-comment buttons are indented 101dp, against 70dp for floor
            // buttons.
            switch (viewType) {
                case DetailWeiboViewFactory.VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT_NEW: {
                    DetailWeiboViewFactory.UIConfig uiConfig = new DetailWeiboViewFactory.UIConfig();
                    uiConfig.topPadding = DeviceInfo.convertDpToPx(3);
                    data.uiConfig = uiConfig;
                    break;
                }
                case DetailWeiboViewFactory.VIEW_TYPE_SUBCOMMENT_MORE_NEW: {
                    DetailWeiboViewFactory.UIConfig uiConfig = new DetailWeiboViewFactory.UIConfig();
                    uiConfig.leftMargin = DeviceInfo.convertDpToPx(68);
                    data.uiConfig = uiConfig;
                    break;
                }
                case DetailWeiboViewFactory.VIEW_TYPE_COMMENT_BUTTONS_NEW: {
                    DetailWeiboViewFactory.UIConfig uiConfig = new DetailWeiboViewFactory.UIConfig();
                    uiConfig.leftMargin = DeviceInfo.convertDpToPx(70);
                    uiConfig.bottomMargin = DeviceInfo.convertDpToPx(4);
                    data.uiConfig = uiConfig;
                    break;
                }
                case DetailWeiboViewFactory.VIEW_TYPE_SUB_COMMENT_BUTTONS_NEW: {
                    DetailWeiboViewFactory.UIConfig uiConfig = new DetailWeiboViewFactory.UIConfig();
                    uiConfig.leftMargin = DeviceInfo.convertDpToPx(101);
                    uiConfig.bottomMargin = DeviceInfo.convertDpToPx(4);
                    data.uiConfig = uiConfig;
                    break;
                }
                default:
                    break;
            }
            return data;
        }

        @Override
        public void onBindViewHolder(@NonNull InteractViewHolder holder, int position) {
            // Type and data are recomputed from mDatas, and the factory fills the view before the
            // type-specific listeners are attached.
            final int viewType = getItemViewType(position);
            DetailWeiboViewFactory.ItemData data = prepareItemData(position, viewType);
            DetailWeiboViewFactory.updateView(holder.itemView, data);

            // item and presenter are captured at bind time by the click handlers below.
            final FloorCommentViewData item = mAdapter.getItem(position);
            final ListContract.Presenter presenter = mPresenter.getListPresenter(1);
            switch (viewType) {
                case DetailWeiboViewFactory.VIEW_TYPE_ROOTCOMMENT_NEW: {
                    final NewFloorCommentItemView view = (NewFloorCommentItemView) holder.itemView;
                    // Touch down returns true for every id. Only a touch-up reported inside the
                    // row forwards the click, with the bound position, to list presenter 1.
                    view.setOnCommentItemTouchListener(new OnCommentItemTouchListener() {
                        @Override
                        public boolean onItemTouchDown(String id) {
                            return true;
                        }

                        @Override
                        public void onItemTouchUp(String id, boolean insite, int index) {
                            if (insite) {
                                mPresenter.getListPresenter(1).onItemClick(position, view, mPresenter.getBlog());
                            }
                        }
                    });
                    break;
                }
                case DetailWeiboViewFactory.VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT_NEW: {
                    final NewFloorSubCommentItemView view = (NewFloorSubCommentItemView) holder.itemView;
                    view.setOnCommentItemTouchListener(new OnCommentItemTouchListener() {
                        @Override
                        public boolean onItemTouchDown(String id) {
                            return true;
                        }

                        @Override
                        public void onItemTouchUp(String id, boolean insite, int index) {
                            if (insite) {
                                presenter.onItemClick(position, holder.itemView, mPresenter.getBlog());
                            }
                        }
                    });
                    break;
                }
                case DetailWeiboViewFactory.VIEW_TYPE_SUB_COMMENT_BUTTONS_NEW:
                case DetailWeiboViewFactory.VIEW_TYPE_COMMENT_BUTTONS_NEW: {
                    // Both button row types are cast to NewStyleCommentButtons, so the factory
                    // must build that class for them.
                    AbsCommentButtonsView view = (NewStyleCommentButtons) holder.itemView;
                    // Reply wraps the row's comment as a new TYPE_FLOOR_COMMENT row before handing
                    // it over; it does nothing unless list presenter 1 is a
                    // FloorCommentListPresenter.
                    view.setClickCommentListener(v -> {
                        if (!(presenter instanceof FloorCommentListPresenter)) {
                            return;
                        }
                        ((FloorCommentListPresenter) presenter).postComment(
                                new FloorCommentViewData(FloorCommentViewData.TYPE_FLOOR_COMMENT, item.getComment()), mPresenter.getBlog());
                    });
                    // Liking needs a logged-in user; otherwise the login screen opens and the like
                    // is not sent.
                    view.setClickLikeListener(v -> {
                        if (!StaticInfo.isLoginUser()) {
                            StaticInfo.gotoLoginActivity(mContext);
                            return;
                        }
                        mPresenter.likeComment(item.getComment());
                    });
                    // Forwarding needs both a FloorCommentListPresenter and a logged-in user;
                    // without login the login screen opens instead.
                    view.setClickForwardListener(v -> {
                        if (!(presenter instanceof FloorCommentListPresenter)) {
                            return;
                        }
                        if (!StaticInfo.isLoginUser()) {
                            StaticInfo.gotoLoginActivity(mContext);
                            return;
                        }
                        ((FloorCommentListPresenter) presenter).forwardComment(mPresenter.getBlog(), item.getComment());
                    });
                    break;
                }
                case DetailWeiboViewFactory.VIEW_TYPE_FLOORCOMMENT_HEADER: {
                    FloorCommentHeaderView floorCommentHeaderView = (FloorCommentHeaderView) holder.itemView;
                    // The list presenter itself serves as the filter listener, so this cast fails
                    // unless it implements OnFilterSelectedListener. The order selector above the
                    // list gets the same listener and this header row, so both controls drive one
                    // presenter.
                    FloorCommentHeaderView.OnFilterSelectedListener onFilterSelectedListener = (FloorCommentHeaderView.OnFilterSelectedListener) presenter;
                    floorCommentHeaderView.setOnFilterSelectedListener(onFilterSelectedListener);
                    detailOrderSelectHeaderView.setFloorCommentListener(onFilterSelectedListener, mDatas.get(position));
                    break;
                }
                default:
                    break;
            }
        }

        // Maps the comment data type to the view type used by DetailWeiboViewFactory
        @Override
        public int getItemViewType(int position) {
            // A null row or an unrecognised data type falls back to RecyclerView.Adapter's default
            // view type, 0.
            FloorCommentViewData commentViewData = mDatas.get(position);
            if (commentViewData == null) {
                return super.getItemViewType(position);
            }
            switch (commentViewData.getType()) {
                case FloorCommentViewData.TYPE_FLOOR_COMMENT: {
                    return DetailWeiboViewFactory.VIEW_TYPE_ROOTCOMMENT_NEW;
                }
                case FloorCommentViewData.TYPE_SUB_COMMENT: {
                    return DetailWeiboViewFactory.VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT_NEW;
                }
                case FloorCommentViewData.TYPE_SUB_COMMENT_MORE: {
                    return DetailWeiboViewFactory.VIEW_TYPE_SUBCOMMENT_MORE_NEW;
                }
                case FloorCommentViewData.TYPE_FLOOR_COMMENT_HEADER: {
                    return DetailWeiboViewFactory.VIEW_TYPE_FLOORCOMMENT_HEADER;
                }
                case FloorCommentViewData.TYPE_COMMENT_BUTTONS: {
                    return DetailWeiboViewFactory.VIEW_TYPE_COMMENT_BUTTONS_NEW;
                }
                case FloorCommentViewData.TYPE_SUB_COMMENT_BUTTONS: {
                    return DetailWeiboViewFactory.VIEW_TYPE_SUB_COMMENT_BUTTONS_NEW;
                }
                default: {
                    return super.getItemViewType(position);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Returns the row from the same list that binding and view types read.
         */
        public FloorCommentViewData getItem(int position) {
            return mDatas.get(position);
        }

        /**
         * Reloads from the presenter, then redraws every row; no finer-grained change events are
         * sent.
         */
        public void loadListAndNotify() {
            loadList();
            notifyDataSetChanged();
        }
    }
}
