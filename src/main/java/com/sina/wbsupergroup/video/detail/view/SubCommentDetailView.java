/*
 * Shows one comment floor, meaning a parent comment and its replies, in a vertically scrolling
 * list with a reply bar at the bottom and a back button in the header. The presenter owns the list
 * data: the list presenter for type 1 holds the rows, and the inner adapter copies them into its
 * own list on each load or refresh. Page results arrive through finishLoadingList. The first page
 * also sets the title and the reply bar, and it scrolls to and highlights an anchored comment when
 * the presenter asks for one. Scrolling near the end calls onLoadMore, which asks for the next
 * page, and row buttons send comment, like and forward actions back to the presenter. setPresenter
 * must run before any list callback, because nearly every method reads mPresenter.
 */
package com.sina.wbsupergroup.video.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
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
import com.sina.wbsupergroup.feed.detail.DetailWeiboViewFactory;
import com.sina.wbsupergroup.feed.detail.ListContract;
import com.sina.wbsupergroup.feed.detail.comment.SubCommentContract;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.IItemChanger;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.OnCommentItemTouchListener;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.feed.detail.comment.presenter.FloorCommentListPresenter;
import com.sina.wbsupergroup.feed.detail.comment.view.AbsCommentButtonsView;
import com.sina.wbsupergroup.feed.detail.comment.view.CommentButtonsView;
import com.sina.wbsupergroup.feed.detail.comment.view.DetailWeiboSubCommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.FloorChildCommentMoreItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.FloorCommentHeaderView;
import com.sina.wbsupergroup.feed.detail.comment.view.NewFloorCommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.NewFloorSubCommentItemView;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.composer.ComposerLauncherUtil;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.recyclerview.WrapRecyclerView;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.video.detail.adapter.InteractViewHolder;
import com.sina.wbsupergroup.video.detail.interfaces.LoadMoreScrollListener;
import com.sina.wbsupergroup.video.detail.interfaces.OnMoreListener;
import com.sina.wbsupergroup.video.detail.utils.FragmentSubCommentUtils;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.StaticInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubCommentDetailView extends BaseCommentView implements SubCommentContract.FragmentView<SubCommentContract.Presenter>, OnMoreListener, View.OnClickListener {
    /**
     * Set only through setPresenter; the view never creates its own presenter.
     */
    private SubCommentContract.Presenter mPresenter;
    /**
     * Bound to the main looper, so the delayed anchor highlight and the highlight scan run on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Taken from the first row of the loaded list; stays null until a non-empty page arrives, and
     * while null renderView leaves the title and bottom bar unchanged.
     */
    private JsonComment parentComment;
    private InteractRVAdapter mAdapter;
    private ImageView ivBack;
    private TextView tvTitle;
    private int ANCHOR_OFFSET;

    /**
     * Builds the whole view tree eagerly: the inflated root, a vertical RecyclerView with the
     * loading header row, the load-more scroll listener, and click handling for the bottom bar and
     * back button.
     */
    public SubCommentDetailView(Context mContext) {

        this.mContext = mContext;
        // Inflated with a null parent because the fragment returns this root itself from
        // onCreateView.
        rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.fragment_sub_comment_view_layout, null);
        rv = (WrapRecyclerView) rootView.findViewById(R.id.recycler_v);
        mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);

        mAdapter = new InteractRVAdapter();
        rv.setAdapter(mAdapter);
        View mHeadLoadingItem = LayoutInflater.from(mContext).inflate(R.layout.detail_header_loading_item, rootView, false);
        mHeadLoadingView = mHeadLoadingItem.findViewById(R.id.detail_header_loading_root);
        // The loading row sits as a header above the adapter rows and is hidden once the first
        // result arrives in finishLoadingList.
        rv.addHeaderView(mHeadLoadingItem);
        // The scroll listener calls back into onLoadMore, which decides whether another page is
        // requested.
        rv.addOnScrollListener(new LoadMoreScrollListener(this));

        mBottomToolBar = rootView.findViewById(R.id.bottom_bar);
        mBottomToolBar.setOnClickListener(this);
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        ivBack.setOnClickListener(this);
        // anchored comments are scrolled to a quarter of the screen height
        ANCHOR_OFFSET = DisplayUtils.getScreenHeight(mContext) / 4;
    }

    /**
     * Applies parent-comment state once the first page is in. The reply bar is hidden when replies
     * are disabled. The title shows the floor number when it is positive, for example 12 formatted
     * into the floor string, and otherwise the generic main-comment text. Anchoring runs last so
     * the list already holds the rows it searches.
     */
    private void renderView() {
        if (parentComment != null) {
            if (parentComment.isReplyDisable()) {
                mBottomToolBar.setVisibility(View.GONE);
            } else {
                mBottomToolBar.setVisibility(View.VISIBLE);
            }
            if (parentComment.getFloorNumber() > 0) {
                tvTitle.setText(String.format(mContext.getString(R.string.comment_floor_number),
                        String.valueOf(parentComment.getFloorNumber())));
            } else {
                tvTitle.setText(mContext.getString(R.string.main_comment));
            }
        }
        if (mPresenter.needAnchord()) {
            anchorItem(mPresenter.getAnchorId());
        }
    }

    /**
     * The selection, title delegate, progress, visibility, read mode and skin callbacks from the
     * contract have empty bodies here, and getCurrentTab always reports 0.
     */
    @Override
    public void fixListViewSelection() {

    }

    @Override
    public void setUpdateTitleDelegate(SubCommentContract.View.UpdateTitleDelegate updateTitleDelegate) {

    }

    @Override
    public int getCurrentTab() {
        return 0;
    }

    @Override
    public void setPageProgressVisible(boolean isVisable) {

    }

    @Override
    public void setListViewSelection(int position) {

    }

    /**
     * A rounded-top drawable is used when the view is shown with a rounded header, and a plain
     * white background otherwise.
     */
    @Override
    public void setTopRoundBackground(boolean isTopRound) {
        if (isTopRound) {
            rootView.setBackground(mContext.getResources().getDrawable(R.drawable.weibodialog_headview_background));
        } else {
            rootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void setVisible(boolean isVisable) {

    }

    @Override
    public void setReadMode(int modeId) {

    }

    @Override
    public void initSkin() {

    }

    /**
     * Returns the presenter's own list object rather than a copy, so removing from it changes the
     * source data directly; the cast assumes the list presenter is a FloorCommentListPresenter.
     */
    public List<FloorCommentViewData> getList(int requestListType) {
        FloorCommentListPresenter presenter = (FloorCommentListPresenter) mPresenter.getListPresenter(requestListType);
        return presenter.getList();
    }


    /**
     * Reads list type 1 whatever requestListType and error hold, so a failed load still hides the
     * loading row and re-pushes the current list.
     */
    @Override
    public void finishLoadingList(int requestListType, Object data, Throwable error) {
        mHeadLoadingView.setVisibility(View.GONE);
        FloorCommentListPresenter presenter = (FloorCommentListPresenter) mPresenter.getListPresenter(1);
        List<FloorCommentViewData> list = presenter.getList();
        if (list != null && list.size() > 0) {
            // The first row is taken to be the parent comment of the floor and drives the title
            // and reply bar.
            parentComment = list.get(0).getComment();
        }

        // setData ignores a null or empty list, so an empty result leaves the rows already shown
        // in place.
        mAdapter.setData(list);
        // Title and anchoring are applied only for page 1; later pages only append rows.
        if (presenter.getPage() == 1) {
            renderView();
        }

    }

    @Override
    public void notifyAdapterDataSetChanged() {
        mAdapter.loadListAndNotify();
    }

    /**
     * Removes at most the first row whose comment id matches, from the requested presenter list,
     * then rebuilds the adapter from list type 1. An empty list returns early without a refresh.
     */
    @Override
    public void deleteItemDone(int requestListType, @NonNull String commentId) {
        List<FloorCommentViewData> list = getList(requestListType);
        if (list.isEmpty()) {
            return;
        }
        Iterator<FloorCommentViewData> iterator = list.iterator();
        while (iterator.hasNext()) {
            JsonComment cm = iterator.next().getComment();
            if (cm != null && commentId.equals(cm.cmtid)) {
                iterator.remove();
                break;
            }
        }
        notifyAdapterDataSetChanged();
    }

    /**
     * Walks list type 1 counting rows until a comment id matches. It scrolls that index to
     * ANCHOR_OFFSET from the top, for example 500 px on a 2000 px tall screen, and highlights the
     * row 400 ms later so the scroll has laid out its views. With no match nothing scrolls.
     */
    @Override
    public void anchorItem(@NonNull String commentId) {
        int position = 0;
        List<FloorCommentViewData> list = getList(1);
        for (FloorCommentViewData data : list) {
            if (data != null && data.getComment() != null && data.getComment().getId().equals(commentId)) {
                mLayoutManager.scrollToPositionWithOffset(position, ANCHOR_OFFSET);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        highlightItem(data.getComment());
                    }
                }, 400);
                break;
            }
            position++;
        }
    }

    /**
     * The bottom bar opens a reply to the root comment only when a user is logged in, the blog and
     * its author are present and a root comment exists; any missing piece makes the click do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == mBottomToolBar) {
            if (StaticInfo.getLoginUser() == null) {
                return;
            }
            Status status = mPresenter.getBlog();
            if (status == null || status.getUser() == null) {
                return;
            }
            if (mPresenter.getRootComment() == null) {
                return;
            }
            // When commenting is forbidden the blog's prompt is toasted if it has one, and the
            // composer is not opened.
            if (status.isCommentForbidden()) {
                if (!TextUtils.isEmpty(status.getCommentDisablePrompt())) {
                    ToastUtils.showLongToast(status.getCommentDisablePrompt());
                }
                return;
            }
            ComposerLauncherUtil.startComposerForCommentReply(
                    Utils.getWBContextFromContext(mContext),
                    status, mPresenter.getRootComment());
        } else if (v == ivBack) {
            FragmentSubCommentUtils.INSTANCE.dismissSubCommentFragment();
        }
    }

    /**
     * Requests page current+1, for example page 3 after page 2, only when no load is running and
     * the last page has not been reached, so fast repeated scroll callbacks do not stack requests.
     */
    @Override
    public void onLoadMore() {
        FloorCommentListPresenter presenter = (FloorCommentListPresenter) mPresenter.getListPresenter(1);
        if (!presenter.isTaskRunning() && !presenter.isEndPage()) {
            mPresenter.loadList(1, presenter.getPage() + 1);
        }
    }

    @Override
    public void setPresenter(@NonNull SubCommentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Scans only the children currently attached to the RecyclerView, so a row scrolled out of
     * view is not highlighted. Every visible item whose JsonComment id matches is highlighted:
     * reply rows and more-replies rows get a null drawable, and other rows get the themed comment
     * cell background.
     */
    private void highlightItem(@NonNull final JsonComment cm) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int count = rv.getChildCount();
                for (int i = 0; i < count; ++i) {
                    View child = rv.getChildAt(i);
                    if (child instanceof IItemChanger) {
                        IItemChanger item = (IItemChanger) child;
                        if (item.getData() instanceof JsonComment) {
                            JsonComment data = (JsonComment) item.getData();
                            if (cm.getId().equals(data.getId())) {
                                if (child instanceof DetailWeiboSubCommentItemView ||
                                        child instanceof FloorChildCommentMoreItemView) {
                                    item.highlight(null);
                                } else {
                                    item.highlight(
                                            new ColorDrawable(Theme.getInstance()
                                                    .getColorFromIdentifier(R.color.status_common_comment_cell_background)));
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Holds its own copy of the row references in mDatas; the presenter list stays the source, and
     * loadList or setData must be called for changes to show.
     */
    private class InteractRVAdapter extends RecyclerView.Adapter<InteractViewHolder> {

        private List<FloorCommentViewData> mDatas;

        public InteractRVAdapter() {
            this.mDatas = new ArrayList<>();
        }

        /**
         * Rebuilds mDatas from list type 1 even when that list is empty, unlike setData, which
         * skips empty input.
         */
        private void loadList() {
            mDatas.clear();
            List<FloorCommentViewData> list = getList(1);
            for (int i = 0; i < list.size(); i++) {
                FloorCommentViewData data = list.get(i);
                mDatas.add(data);
            }
        }

        /**
         * Maps each row's data type to a factory view type; a null row or an unknown type falls
         * back to the default view type of RecyclerView.Adapter.
         */
        @Override
        public int getItemViewType(int position) {
            FloorCommentViewData data = mDatas.get(position);
            if (data == null) {
                return super.getItemViewType(position);
            }
            switch (data.getType()) {
                case FloorCommentViewData.TYPE_FLOOR_COMMENT:
                    return DetailWeiboViewFactory.VIEW_TYPE_ROOTCOMMENT_NEW;
                case FloorCommentViewData.TYPE_SUB_COMMENT:
                    return DetailWeiboViewFactory.VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT_NEW;
                case FloorCommentViewData.TYPE_FLOOR_COMMENT_HEADER:
                    return DetailWeiboViewFactory.VIEW_TYPE_FLOORCOMMENT_HEADER;
                case FloorCommentViewData.TYPE_COMMENT_BUTTONS:
                    return DetailWeiboViewFactory.VIEW_TYPE_PARENT_COMMENT_BUTTONS_NEW;
                case FloorCommentViewData.TYPE_SUB_COMMENT_BUTTONS:
                    return DetailWeiboViewFactory.VIEW_TYPE_SUB_COMMENT_BUTTONS_NEW;
                default:
                    return super.getItemViewType(position);
            }
        }

        @NonNull
        @Override
        public InteractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            DetailWeiboViewFactory.ItemData itemData = new DetailWeiboViewFactory.ItemData();
            itemData.type = viewType;
            View v = DetailWeiboViewFactory.getViewInRecyclerView(parent.getContext(), itemData);
            v.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            InteractViewHolder holder = new InteractViewHolder(v, viewType);
            return holder;
        }

        public void loadListAndNotify() {
            loadList();
            super.notifyDataSetChanged();
        }

        public void setData(List<FloorCommentViewData> list) {
            if (list != null && list.size() > 0) {
                mDatas.clear();
                for (FloorCommentViewData data : list) {
                    mDatas.add(data);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Fills the row view from prepared item data first, then attaches listeners for the row
         * type. The listeners capture this bind's position and row data.
         */
        @Override
        public void onBindViewHolder(@NonNull InteractViewHolder holder, final int position) {

            final int type = getItemViewType(position);

            DetailWeiboViewFactory.updateView(holder.itemView, prepareItemData(position, type));

            final ListContract.Presenter presenter = mPresenter.getListPresenter(1);
            final FloorCommentViewData floorComment = mAdapter.getItem(position);
            switch (type) {
                case DetailWeiboViewFactory.VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT_NEW:
                    NewFloorSubCommentItemView subCommentView = (NewFloorSubCommentItemView) holder.itemView;
                    subCommentView.setOnCommentItemTouchListener(new OnCommentItemTouchListener() {

                        @Override
                        public boolean onItemTouchDown(String commentId) {
                            return true;
                        }

                        @Override
                        public void onItemTouchUp(String drivedState, boolean needHighLight, int imgNum) {
                            if (needHighLight) {
                                // A touch that asks for highlighting is passed to the list
                                // presenter as a click on this row, together with the blog.
                                presenter.onItemClick(position, holder.itemView, mPresenter.getBlog());
                            }
                        }
                    });
                    // falls through: sub comments also get the main comment touch listener
                case DetailWeiboViewFactory.VIEW_TYPE_ROOTCOMMENT_NEW:
                    NewFloorCommentItemView floorCommentView = (NewFloorCommentItemView) holder.itemView;
                    floorCommentView.setOnCommentItemTouchListener(new OnCommentItemTouchListener() {

                        @Override
                        public boolean onItemTouchDown(String commentId) {
                            return true;
                        }

                        @Override
                        public void onItemTouchUp(String drivedState, boolean needHighLight, int imgNum) {
                            if (needHighLight) {
                                mPresenter.getListPresenter(1).onItemClick(position, floorCommentView, mPresenter.getBlog());
                            }
                        }
                    });

                    break;
                case DetailWeiboViewFactory.VIEW_TYPE_FLOORCOMMENT_HEADER:
                    FloorCommentHeaderView headerView = (FloorCommentHeaderView) holder.itemView;
                    // The header's filter choice goes straight to the list presenter, which the
                    // cast assumes implements the filter listener.
                    headerView.setOnFilterSelectedListener((FloorCommentHeaderView.OnFilterSelectedListener) presenter);
                    break;

                case DetailWeiboViewFactory.VIEW_TYPE_SUB_COMMENT_BUTTONS_NEW:
                case DetailWeiboViewFactory.VIEW_TYPE_PARENT_COMMENT_BUTTONS_NEW:
                    AbsCommentButtonsView itemView = (CommentButtonsView) holder.itemView;
                    // Posting a comment wraps the row's comment as a floor-comment item, and does
                    // nothing unless the list presenter is a FloorCommentListPresenter.
                    itemView.setClickCommentListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!(presenter instanceof FloorCommentListPresenter)) {
                                return;
                            }
                            FloorCommentViewData tmpData = new FloorCommentViewData(FloorCommentViewData.TYPE_FLOOR_COMMENT, floorComment.getComment());
                            ((FloorCommentListPresenter) presenter).postComment(tmpData, mPresenter.getBlog());
                        }
                    });
                    // A logged-out user is sent to login instead of liking.
                    itemView.setClickLikeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!StaticInfo.isLoginUser()) {
                                StaticInfo.gotoLoginActivity(mContext);
                                return;
                            }
                            mPresenter.likeComment(floorComment.getComment());
                        }
                    });
                    // Forwarding needs both a FloorCommentListPresenter and a logged-in user;
                    // without login the login screen opens instead.
                    itemView.setClickForwardListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!(presenter instanceof FloorCommentListPresenter)) {
                                return;
                            }
                            if (!StaticInfo.isLoginUser()) {
                                StaticInfo.gotoLoginActivity(mContext);
                                return;
                            }
                            ((FloorCommentListPresenter) presenter).forwardComment(mPresenter.getBlog(), floorComment.getComment());
                        }
                    });
                    break;
            }
        }

        /**
         * Fills the common item fields from the presenter and blog, leaving the bulletin flag
         * unset when there is no blog. Per-type layout follows: replies are indented 37 dp, the
         * root comment gets a light background and 15 dp top padding, reply buttons get 71 dp left
         * and 6 dp bottom margins, and other types get no uiConfig.
         */
        private DetailWeiboViewFactory.ItemData prepareItemData(int position, int type) {
            DetailWeiboViewFactory.ItemData itemData = new DetailWeiboViewFactory.ItemData();
            itemData.type = type;
            itemData.blog = mPresenter.getBlog();
            itemData.data = mDatas.get(position);
            itemData.isForwardable = mPresenter.isBlogForwardable();
            itemData.readMode = mPresenter.getReadMode();
            itemData.showRemark = false;
            itemData.suffixCode = 3;
            if (mPresenter.getBlog() != null) {
                itemData.isShowBulletin = mPresenter.getBlog().getIsShowBulletin();
            }

            switch (type) {
                case DetailWeiboViewFactory.VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT_NEW:
                    DetailWeiboViewFactory.UIConfig uiConfig3 = new DetailWeiboViewFactory.UIConfig();
                    uiConfig3.leftMargin = DeviceInfo.convertDpToPx(37);
                    itemData.uiConfig = uiConfig3;
                    break;
                case DetailWeiboViewFactory.VIEW_TYPE_ROOTCOMMENT_NEW:
                    DetailWeiboViewFactory.UIConfig uiConfig1 = new DetailWeiboViewFactory.UIConfig();
                    uiConfig1.backGroundColor = Color.parseColor("#FAFAFA");
                    uiConfig1.topPadding = DeviceInfo.convertDpToPx(15);
                    itemData.uiConfig = uiConfig1;
                    break;
                case DetailWeiboViewFactory.VIEW_TYPE_SUB_COMMENT_BUTTONS_NEW:
                    DetailWeiboViewFactory.UIConfig uiConfig2 = new DetailWeiboViewFactory.UIConfig();
                    uiConfig2.leftMargin = DeviceInfo.convertDpToPx(71);
                    uiConfig2.bottomMargin = DeviceInfo.convertDpToPx(6);
                    itemData.uiConfig = uiConfig2;
                    break;
            }
            return itemData;
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Reads from the adapter copy, so it matches the positions the RecyclerView is showing.
         */
        public FloorCommentViewData getItem(int position) {
            return mDatas.get(position);
        }
    }


}
