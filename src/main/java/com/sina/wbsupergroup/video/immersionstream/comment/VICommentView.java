/*
 * Shows a status's forwards (tab 0), comments (tab 1) and likes (tab 2) in one list, with a bottom
 * bar for share, comment and like. Each tab's rows live in a list presenter reached through
 * mPresenter. The inner WeiboListAdapter copies the current tab's rows into its own snapshot each
 * time notifyDataSetChanged runs. Presenter callbacks such as finishLoadingList, deleteItemDone
 * and updateLike feed results back in, while the scroll, item click and tab click handlers drive
 * paging through loadList. setPresenter must run before init, and init before renderView, because
 * each step uses fields the previous one sets.
 */
package com.sina.wbsupergroup.video.immersionstream.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.detail.view.DetailSquatCommentView;
import com.sina.wbsupergroup.feed.detail.DetailWeiboContract;
import com.sina.wbsupergroup.feed.detail.DetailWeiboViewFactory;
import com.sina.wbsupergroup.feed.detail.DetailWeiboViewFactory.ItemData;
import com.sina.wbsupergroup.feed.detail.DetailWeiboViewFactory.UIConfig;
import com.sina.wbsupergroup.feed.detail.IDetailWeiboHeaderView;
import com.sina.wbsupergroup.feed.detail.ListContract;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.IItemChanger;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.OnCommentItemTouchListener;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.feed.detail.comment.presenter.CommentListPresenter;
import com.sina.wbsupergroup.feed.detail.comment.presenter.FloorCommentListPresenter;
import com.sina.wbsupergroup.feed.detail.comment.view.CommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.DetailWeiboSubCommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.FloorChildCommentMoreItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.FloorCommentHeaderView;
import com.sina.wbsupergroup.feed.detail.comment.view.FloorCommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.NewFloorChildCommentMoreItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.NewFloorCommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.NewFloorSubCommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.NewStyleCommentButtons;
import com.sina.wbsupergroup.feed.detail.model.FloorCommentList;
import com.sina.wbsupergroup.feed.detail.model.ForwardList;
import com.sina.wbsupergroup.feed.detail.model.JsonCommentList;
import com.sina.wbsupergroup.feed.detail.model.JsonMBlogCRNum;
import com.sina.wbsupergroup.feed.detail.model.LikedList;
import com.sina.wbsupergroup.feed.detail.model.RootCommentObject;
import com.sina.wbsupergroup.feed.detail.utils.CommentPictureUtil;
import com.sina.wbsupergroup.feed.detail.utils.WeakReferenceDelegate;
import com.sina.wbsupergroup.feed.detail.view.DetailActivityToolbarView;
import com.sina.wbsupergroup.feed.detail.view.DetailWeiboMiddleTab;
import com.sina.wbsupergroup.feed.detail.view.PageLikeAnimation;
import com.sina.wbsupergroup.feed.model.HotItemData;
import com.sina.wbsupergroup.foundation.account.task.AccountUtils;
import com.sina.wbsupergroup.foundation.action.VICountEvent;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.foundation.view.PullDownView;
import com.sina.wbsupergroup.sdk.models.ForwardListItem;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.CommonLoadMoreImageView;
import com.sina.wbsupergroup.video.detail.event.SubCommentInOutEvent;
import com.sina.wbsupergroup.video.detail.view.SubCommentsFragment;
import com.sina.wbsupergroup.video.util.AutoPlayUtils;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.StaticInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the view side of the detail contract and listens to its own list, tab header and
 * pull-down refresh. Tab indexes 0, 1 and 2 are used directly as indexes into the per-tab arrays
 * below.
 */
public class VICommentView extends RelativeLayout implements
        DetailWeiboContract.View<DetailWeiboContract.Presenter>, AbsListView.OnScrollListener,
        DetailWeiboMiddleTab.OnMiddleTabClickListener, AdapterView.OnItemClickListener, View.OnClickListener, PullDownView.UpdateHandle, VICommentMiddleTab.OnMiddleTabClickListener {
    /**
     * Size of the per-tab arrays mLoadmoreItem and mSelections, so it must cover every tab index
     * passed to those arrays.
     */
    public static final int TAB_COUNT = 3;
    /**
     * Duration in milliseconds given to both the slide-in and slide-out animations of the
     * sub-comment container.
     */
    public static final int SUB_COMMENTS_TRANSLATE_TIME = 300;
    private DetailWeiboContract.Presenter mPresenter;
    private com.sina.wbsupergroup.sdk.models.Status mMblog;
    protected VICommentMiddleTab mMiddleTabHeadView;
    private View mTopSpace;
    private ListView mListView;
    /**
     * One load-more footer per tab, so paging state shown in one tab is not disturbed when another
     * tab is displayed.
     */
    private CommonLoadMoreImageView[] mLoadmoreItem = new CommonLoadMoreImageView[TAB_COUNT];
    /**
     * Last first-visible row recorded per tab by onScroll; 0 is stored as 1.
     */
    private int[] mSelections = new int[TAB_COUNT];
    private boolean mIsUserHeader = true;
    /**
     * Starts on the comment tab. The item-click listener is switched off whenever this is 1.
     */
    private int mCurrentTab = 1;
    /**
     * Paging cursor from the last ForwardList. A value of 0 stops scroll-triggered loading on the
     * forward tab and marks the last forward row as the end.
     */
    private long mForwardList_NextCursor;
    protected final VICommentActivity mActivity;
    private View mLoadingView;
    private View mLoadingViewRoot;
    private WeiboListAdapter mAdapter;//专门用来更新内容
    /**
     * A single empty-state row shared by all tabs. setEmptyGuideView rewrites its texts for
     * whichever tab is showing.
     */
    private View mEmpteItemView;
    private boolean mNeedScrollToTabFirst = false;
    /**
     * Set by onScroll when the list is scrolled to its last row and is longer than the screen. It
     * is consumed once by onScrollStateChanged when scrolling goes idle.
     */
    private boolean retrievable = false;
    /**
     * Makes the first visit to the like tab reload page 1 even when the like list already has
     * rows.
     */
    private boolean mIsFirstShowLikedTab = true;
    private View mBottomToolBar;
    private View mShareView;
    private View mLikeView;
    private TextView mCmtButton;
    private ImageView mIvShare;
    private TextView mTvShare;
    private ImageView mLikedButton;
    private TextView mTvLike;
    private Theme mTheme;
    private int mCommentTextColor;
    private int mCommentTextDisabledColor;
    private Drawable mUnLikeDrawable;
    private Drawable mUnLikeDisableDrawable;
    private Drawable mLikeDrawable;
    private Drawable mLikeDisableDrawable;
    private int mLoadMoreHeightFromDimen;
    /**
     * One-shot guards so scrollToRelatedItem and scrollToCommonItem jump and highlight only once
     * per view.
     */
    private boolean hasScrollToRelatedItem = false;
    private boolean hasScrollToCommonItem = false;
    private View mListContainer;
    /**
     * True while a sub-comment slide animation runs. handleSubInOutEvent ignores events during
     * that time.
     */
    private boolean mIsShowingEnterOutAnim;
    private View mSubCommentContainer;
    private boolean mNeedReloadComment = false;
    private boolean mLikeAttitudeEnable = false;//是否开启赞的质量
    private Object mSelectedItem;
    /**
     * Main-thread handler used to delay highlight work until the list has laid out its new
     * selection.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * The context must be a VICommentActivity, otherwise the cast throws. The layout is inflated
     * here, but the child views are looked up only in init.
     */
    public VICommentView(Context context) {
        super(context);
        mActivity = (VICommentActivity) context;
        RelativeLayout.inflate(mActivity, R.layout.vi_comment_view_layout, this);
    }

    @Override
    public void init(@Nullable com.sina.wbsupergroup.sdk.models.Status blog) {//将控件初始化好然后在renderView的时候使用数据去渲染布局
        mMblog = blog;
        mLoadMoreHeightFromDimen = mActivity.getResources().getDimensionPixelSize(R.dimen.loadmore_item_height);
        mTheme = Theme.getInstance();
        mMiddleTabHeadView = findViewById(R.id.middleTab);
        mMiddleTabHeadView.setCheckedChangeListener(this);
        // Tab counts start at 0 and tab switching stays disabled until renderView enables it with
        // real data.
        mMiddleTabHeadView.updateCommentNum(0);
        mMiddleTabHeadView.updateForwardNum(0);
        mMiddleTabHeadView.updateLikedNum(0);
        mMiddleTabHeadView.setEnanbleSwitchTab(false);
        // Every footer gets the same fixed row height from resources, wrapped in list layout
        // params so the list can host it directly.
        for (int i = 0; i < TAB_COUNT; i++) {
            mLoadmoreItem[i] = new CommonLoadMoreImageView(mActivity);
            mLoadmoreItem[i].setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mLoadMoreHeightFromDimen));
        }

        DetailWeiboViewFactory.ItemData itemData = new DetailWeiboViewFactory.ItemData();
        itemData.type = DetailWeiboViewFactory.VIEW_TYPE_EMPTY;
        mEmpteItemView = DetailWeiboViewFactory.getViewInListView(mActivity, itemData);
        mTopSpace = findViewById(R.id.top_space);
        // Tapping the space above the panel closes the activity.
        mTopSpace.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
        mListContainer = findViewById(R.id.listContainer);
        mSubCommentContainer = findViewById(R.id.subCommentContainer);
        mListView = findViewById(R.id.tweet_list);
        // Returns false, so it never consumes touches and the list keeps its normal scrolling and
        // clicks.
        mListView.setOnTouchListener((v, event) -> {
            int[] location = new int[2];
            mListView.getLocationOnScreen(location);

            return false;
        });
        mListView.setOnScrollListener(this);

        mLoadingViewRoot = RelativeLayout.inflate(mActivity, R.layout.detail_header_loading_item, null);
        mLoadingView = mLoadingViewRoot.findViewById(R.id.detail_header_loading_root);
        // The header is added before setAdapter, so ListView wraps the adapter in a
        // HeaderViewListAdapter. The casts in mergeSingleBlog, scrollToCommonItem and
        // resetTabState depend on that wrapper.
        mListView.addHeaderView(mLoadingViewRoot);
        setLoadingShowState(false);
        mBottomToolBar = findViewById(R.id.tweet_bottom_bar);
        mBottomToolBar.setOnClickListener(null);
        mShareView = findViewById(R.id.bottom_bar_share_ly);
        mIvShare = findViewById(R.id.bottom_bar_iv_share);
        mTvShare = findViewById(R.id.bottom_bar_share_count);
        mShareView.setClickable(true);
        // Sharing gets a click handler only when the presenter allows forwarding; renderView later
        // updates clickability from the same check.
        if (mPresenter.isBlogForwardable()) {
            mShareView.setOnClickListener(this);
        } else {
            mShareView.setClickable(false);
        }

        mCmtButton = findViewById(R.id.bottom_bar_comment);
        mCmtButton.setClickable(true);
        mCmtButton.setOnClickListener(this);

        mLikeView = findViewById(R.id.bottom_bar_like_ly);
        mLikedButton = findViewById(R.id.bottom_bar_like);
        mTvLike = findViewById(R.id.bottom_bar_like_count);
        mLikeView.setLongClickable(true);
        mLikeView.setOnClickListener(this);

        // The adapter constructor already builds its snapshot from the presenter's current tab
        // list, which is another reason the presenter must be set first.
        mAdapter = new WeiboListAdapter();
        mListView.setAdapter(mAdapter);

        mPresenter.setDefaultTab(mCurrentTab);
        // On the comment tab the list's own click listener is cleared. Floor comment rows instead
        // route their taps through their touch listener into onItemClick.
        mListView.setOnItemClickListener(mCurrentTab == 1 ? null : this);
    }

    @Override
    public com.sina.wbsupergroup.sdk.models.Status getBlog() {
        return mMblog;
    }

    @Override
    public View getLayoutView() {
        return this;
    }

    @Override
    public void initSkin() {
        mCommentTextColor = mTheme.getColorFromIdentifier(R.color.detail_bottom_bar_comment_text_color);
        mCommentTextDisabledColor = mTheme.getColorFromIdentifier(R.color.detail_bottom_bar_comment_text_disable_color);
        mUnLikeDrawable = mTheme.getDrawableFromIdentifier(R.drawable.bottom_icon_unlike);
        mUnLikeDisableDrawable = mTheme.getDrawableFromIdentifier(R.drawable.bottom_icon_unlike_disable);
        mLikeDrawable = mTheme.getDrawableFromIdentifier(R.drawable.bottom_icon_like);
        mLikeDisableDrawable = mTheme.getDrawableFromIdentifier(R.drawable.bottom_icon_unlike_disable);

        mLoadingView.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(
                R.drawable.statusdetail_comment_background_middle));
        for (int i = 0; i < mLoadmoreItem.length; i++) {
            mLoadmoreItem[i].initSkin(R.drawable.detail_list_background_end,
                    R.color.main_content_subtitle_text_color);
        }
        mBottomToolBar.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.statusdetail_toolbar_background));
        if (mMblog != null) {
            // An attitude status of 1 is what this class treats as liked, both here and in
            // updateBottomButtonsView.
            setLikedIcon(mMblog.getAttitudes_status() == 1, mMblog.getLikeAttitudeType());
        } else {
            setLikedIcon(false, 0);
        }
    }

    @Override
    public void setPresenter(@NonNull DetailWeiboContract.Presenter presenter) {
        // The presenter is stored through a WeakReferenceDelegate binding rather than kept
        // directly.
        mPresenter = new WeakReferenceDelegate<DetailWeiboContract.Presenter>().bind(presenter);
    }

    @Override
    public void renderView(@NonNull com.sina.wbsupergroup.sdk.models.Status blog, boolean refresh) {
        mMblog = blog;
        mShareView.setClickable(mPresenter.isBlogForwardable());
        mMiddleTabHeadView.setEnanbleSwitchTab(true);
        mMiddleTabHeadView.updateUi(blog);
        VICountEvent.postEvent(0, blog.getReposts_count());
        VICountEvent.postEvent(1, blog.getComments_count());
        VICountEvent.postLikeEvent(mMblog.getAttitudes_count(),
                mMblog.getAttitudes_status(), mMblog.getLikeAttitudeType());

        mMiddleTabHeadView.setSelectedTab(mCurrentTab);
        initSkin();
        refreshUI(refresh);
        updateBottomButtonsView();
    }

    @Override
    public void refreshSingleBlog(@NonNull com.sina.wbsupergroup.sdk.models.Status status) {
        mMblog = status;
        mMiddleTabHeadView.updateUi(status);
        VICountEvent.postEvent(0, status.getReposts_count());
        VICountEvent.postEvent(1, status.getComments_count());
        VICountEvent.postLikeEvent(mMblog.getAttitudes_count(),
                mMblog.getAttitudes_status(), mMblog.getLikeAttitudeType());
        if (mAdapter != null) {
            mAdapter.refreshAndSetSelection();
            reloadList(mCurrentTab);
        }
    }

    @Override
    public void mergeSingleBlog(com.sina.wbsupergroup.sdk.models.Status blog, Throwable throwable) {
        if (blog != null) {
            mMblog = blog;
            setLoadingShowState(false);
        } else if (throwable != null) {
            setLoadingShowState(false);
            WeiboListAdapter wrappedAdapter = (WeiboListAdapter) ((HeaderViewListAdapter) mListView.getAdapter())
                    .getWrappedAdapter();
            wrappedAdapter.setThrowable(throwable);
            wrappedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setSeletecedItem(Object item) {
        mSelectedItem = item;
    }

    @Override
    public Object getSelectedItem() {
        return mSelectedItem;
    }

    @Override
    public void preLoadingList(int tab) {
        if (tab == mCurrentTab && (getList(tab).isEmpty() || getPage(tab) == 1)) {
            setLoadingShowState(true);
            refreshAdapter();
        }
    }

    @Override
    public void setLoadingShowTop() {
        mListView.setSelection(0);
    }

    @Override
    public void setListViewSelection(int position) {
        mListView.setSelection(position);
    }

    @Override
    public void finishLoadingList(int tab, Object result, Throwable throwable) {
        setLoadingShowState(false);
        if (result != null) {
            // Stores the forward cursor before the switch, so it is recorded even though the tab-0
            // case below repeats it.
            if (tab == 0 && result instanceof ForwardList) {
                mForwardList_NextCursor = ((ForwardList) result).nextCrusor;
            }
            switch (tab) {
                case 0:
                    if (result instanceof ForwardList) {
                        ForwardList list = (ForwardList) result;
                        mForwardList_NextCursor = list.nextCrusor;
                        updateMiddleTabCount(tab, list.getTotalNum());
                    }
                    break;
                case 1:
                    if (result instanceof JsonCommentList) {
                        JsonCommentList list = (JsonCommentList) result;
                        //只要服务端有返回totalnum的话，就必须更新评论的数量。
                        if (list.getTotalNum() > 0) {
                            updateMiddleTabCount(tab, list.getTotalNum());
                        }
                    } else if (result instanceof FloorCommentList) {
                        FloorCommentList list = (FloorCommentList) result;
                        updateMiddleTabCount(tab, list.getTotalNum());
                    }
                    break;
                case 2:
                    if (result instanceof LikedList) {
                        LikedList list = (LikedList) result;
                        // The liked count comes from the list only for statuses with at most 50
                        // likes. This matches the adapter, which caps the like tab at 51 rows.
                        if (mPresenter.getBlog().getAttitudes_count() <= 50) {
                            updateMiddleTabCount(tab, list.getTotalNum());
                        }
                    }
                default:
                    break;
            }
        } else {
            setHotItemCount(tab, 0);
        }
        // Other tabs only update their counts here. Their rows appear when the user switches to
        // them, because the adapter rebuilds its snapshot then.
        if (tab == mCurrentTab) {
            mLoadmoreItem[mCurrentTab].setNormalMode();
            if (throwable != null) {
                mAdapter.setThrowable(throwable);
            }
            mAdapter.notifyDataSetChanged();
        }

        // After each load, the anchored comment is looked up again in case it arrived with this
        // page.
        if (mPresenter.needAnchord()) {
            anchorItem(mPresenter.getAnchorId());
        }

        if (tab == 2) {
            updateNewLikePhoto();
        }
    }

    @Override
    public void cancelLoadingList() {
        setLoadingShowState(false);
        refreshAdapter();
    }

    @Override
    public void deleteItemDone(int tab, @NonNull String commentId) {
        List list = getList(tab);
        if (list.isEmpty()) {
            return;
        }
        int removed = 0;
        if (tab == 0) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ForwardListItem forwardListItem = (ForwardListItem) it.next();
                if (commentId.equals(forwardListItem.mForwardId)) {
                    it.remove();
                    removed = 1;
                    break;
                }
            }
        } else if (tab == 1) {
            // Floor lists are flat: a floor comment is followed by its sub-comment rows, whose
            // parent is that comment, and possibly a buttons row. Example: deleting a comment with
            // two replies removes 3 rows, counts removed as 3 and takes a total of 20 down to 17.
            // A trailing buttons row is removed but not counted.
            if (mPresenter.isFloorComment()) {
                Iterator<Object> it = list.iterator();
                while (it.hasNext()) {
                    Object obj = it.next();
                    FloorCommentViewData viewData = (FloorCommentViewData) obj;
                    JsonComment comment = viewData.getComment();
                    if (comment != null && commentId.equals(comment.cmtid)) {
                        it.remove();
                        removed = 1;
                        while (it.hasNext()) {
                            obj = it.next();
                            viewData = (FloorCommentViewData) obj;
                            JsonComment viewComment = viewData.getParentComment();
                            if (viewComment != null && commentId.equals(viewComment.cmtid)) {
                                ++removed;
                                it.remove();
                                continue;
                            }
                            // The first following row that is not a child ends the scan. It is
                            // removed only if it is the comment's buttons row.
                            if (viewData.getType() == FloorCommentViewData.TYPE_COMMENT_BUTTONS) {
                                it.remove();
                            }
                            break;
                        }
                        break;
                    }
                }
                // A lone header with nothing under it is dropped, so the tab falls back to its
                // empty state.
                if (list.size() == 1 &&
                        ((FloorCommentViewData) list.get(0)).getType() == FloorCommentViewData.TYPE_FLOOR_COMMENT_HEADER) {
                    list.clear();
                }
                // When no TYPE_FLOOR_COMMENT rows are left, page 1 is reloaded instead of showing
                // an empty floor list.
                if (getCommentCount(list) == 0) {
                    reloadList(tab);
                }

            } else {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    JsonComment comment = (JsonComment) it.next();
                    if (comment != null && commentId.equals(comment.cmtid)) {
                        it.remove();
                        removed = 1;
                        break;
                    }
                }
            }

        }
        notifyAdapterDataSetChanged();
        // The total is read back from the list presenter, so it reflects this deletion before the
        // tab header is updated.
        setTotal(tab, getTotal(tab) - removed);
        updateMiddleTabCount(tab, getTotal(tab));
    }

    @Override
    public void updateMiddleTabCount(int tabIndex, int num) {
        setTotal(tabIndex, num);
        switch (tabIndex) {
            case 1:
                // For floor comments a larger count does not set the home-table flag; the other
                // updates below still run.
                if (!mPresenter.isFloorComment() && num > mMblog.getComments_count()) {
                    mPresenter.setNeedUpdateHomeTable(true);
                }
                mMiddleTabHeadView.updateCommentNum(num);
                VICountEvent.postEvent(1, num);
                mMblog.setComments_count(num);
                break;
            case 0:
                if (num > mMblog.getReposts_count()) {
                    mPresenter.setNeedUpdateHomeTable(true);
                }
                mMiddleTabHeadView.updateForwardNum(num);
                VICountEvent.postEvent(0, num);
                mMblog.setReposts_count(num);
                break;
            case 2:
                if (num > mMblog.getAttitudes_count()) {
                    mPresenter.setNeedUpdateHomeTable(true);
                }
                mMiddleTabHeadView.updateLikedNum(num);
                VICountEvent.postLikeEvent(mMblog.getAttitudes_count(), mMblog.getAttitudes_status(), mMblog.getLikeAttitudeType());
                mMblog.setAttitudes_count(num);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateMiddleTab(@NonNull JsonMBlogCRNum crNum) {
        mMiddleTabHeadView.updateForwardNum(crNum.mRtNum);
        mMiddleTabHeadView.updateCommentNum(crNum.mCmNum);
        mMiddleTabHeadView.updateLikedNum(crNum.mAttitudesCount);
    }

    @Override
    public boolean isUserHeader() {
        return mIsUserHeader;
    }

    @Override
    public void setFavoriteState(boolean favorite) {
    }

    @Override
    public void updateLike(boolean like, int count, boolean isNewerLike, int likeAttitude) {
        mMiddleTabHeadView.updateLikedNum(count);
        mMblog.setAttitudes_count(count < 0 ? 0 : count);
        mMblog.setAttitudes_status(like ? 1 : 0);
        mMblog.setLikeAttitudeType(likeAttitude);
        VICountEvent.postLikeEvent(mMblog.getAttitudes_count(), mMblog.getAttitudes_status(), likeAttitude);
        updateLikeCount();
        setLikedIcon(like, likeAttitude);
        if (isNewerLike) {
            mLikedButton.startAnimation(new PageLikeAnimation(1.5f, 0.8f, 1.0f));
        }
    }

    @Override
    public void updateNewLikePhoto() {
    }

    @Override
    public void setShowCommentApproval(boolean showCommentApproval) {
    }

    @Override
    public void setLikedIcon(boolean has, int type) {
        mPresenter.updateDetailLikeOperation(has, type);

        boolean isLikeEnabled = mMblog == null || !mMblog.isLikeForbidden() || !TextUtils.isEmpty(mMblog.getLikeDisablePrompt());
        if (has) {
            if (isLikeEnabled) {
                if (mLikeAttitudeEnable && type != 1) {//是否开启了新的赞
                    mLikedButton.setImageDrawable(mLikeDrawable);
                } else {
                    //普通的赞图标
                    mLikedButton.setImageDrawable(mLikeDrawable);
                }
            } else {//禁用点赞
                mLikedButton.setImageDrawable(mLikeDisableDrawable);
            }
        } else {//当前未赞
            if(isLikeEnabled) {
                mLikedButton.setImageDrawable(mUnLikeDrawable);
            } else {
                mLikedButton.setImageDrawable(mUnLikeDisableDrawable);
            }
        }
    }

    /**
     * Returns early when there is no status. A status missing its user, avatar URL or creation
     * date is fetched again from the network. Counts are always reloaded, and the list reloads
     * page 1 only when reload is true.
     */
    public void refreshUI(boolean reload) {
        if (mMblog == null) {
            return;
        }
        if (mMblog.getUser() == null || TextUtils.isEmpty(mMblog.getUser().getProfileImageUrl())
                || mMblog.getCreatedDate() == null) {
            mPresenter.getSrcBlogFromNet(mMblog.getId());
        }
        mPresenter.reloadCRnum();
        // Clearing the stored error lets the next layout show the normal empty text instead of a
        // past failure.
        mAdapter.setThrowable(null);
        if (reload) {
            reloadList(mCurrentTab);
        }
    }

    @Override
    public void updateBottomButtonsView() {
        mShareView.setVisibility(VISIBLE);
        mShareView.setVisibility(mMblog.isClosed_topic() ? View.GONE : View.VISIBLE);
        if (((mMblog.isForwardForbidden() && TextUtils.isEmpty(mMblog.getRetweetDisablePrompt()))
                || !mMblog.canShare())) {
            mShareView.setEnabled(false);
            mIvShare.setEnabled(false);
            mTvShare.setVisibility(GONE);
        } else {
            mShareView.setEnabled(true);
            mTvShare.setEnabled(true);
            mIvShare.setEnabled(true);
            mTvShare.setVisibility(VISIBLE);
            int reposts_count = 0;
            if (mMblog.getShareExtend().count != 0) {
                reposts_count = mMblog.getShareExtend().count;
            }

            if (reposts_count > 0) {
                mTvShare.setVisibility(VISIBLE);
                // The final argument to Utils.formatCount is 1 for the share count and 4 for the
                // like count in updateLikeCount.
                mTvShare.setText(Utils.formatCount(getContext(), reposts_count, mMblog, 1));
            } else {
                mTvShare.setVisibility(GONE);
            }
        }

        if ((mMblog.isCommentForbidden() && TextUtils.isEmpty(mMblog.getCommentDisablePrompt()))) {//禁止评论
            mCmtButton.setEnabled(false);
            mCmtButton.setTextColor(mCommentTextDisabledColor);
        } else {//开启评论
            mCmtButton.setEnabled(true);
            mCmtButton.setTextColor(mCommentTextColor);
        }
        updateLikeCount();
        setLikedIcon(mMblog.getAttitudes_status() == 1, mMblog.getLikeAttitudeType());
    }

    /**
     * The like button is disabled and its count hidden only when likes are forbidden and no
     * disable prompt is set. Otherwise a count of 0 or less hides the number.
     */
    private void updateLikeCount() {
        if (mMblog.isLikeForbidden() && TextUtils.isEmpty(mMblog.getLikeDisablePrompt())) {
            mLikeView.setEnabled(false);
            mTvLike.setVisibility(GONE);
        } else {
            mLikeView.setEnabled(true);
            int likeCount = mMblog.getAttitudes_count();

            if (likeCount > 0) {
                mTvLike.setVisibility(VISIBLE);
                mTvLike.setText(Utils.formatCount(getContext(), likeCount, mMblog, 4));
            } else {
                mTvLike.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setLoadingShowState(boolean isShow) {
        if (mLoadingView == null) {
            return;
        }
        if (isShow) {
            mLoadingView.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.statusdetail_comment_background_middle));
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts only TYPE_FLOOR_COMMENT rows, so headers, sub-comments and buttons rows do not keep a
     * floor list alive in deleteItemDone.
     */
    private int getCommentCount(List<FloorCommentViewData> viewDataList) {
        int count = 0;
        for (FloorCommentViewData viewData : viewDataList) {
            if (viewData.getType() == FloorCommentViewData.TYPE_FLOOR_COMMENT) {
                count++;
            }
        }
        return count;
    }

    private void dealNetException(Throwable throwable) {
        // Turns the root cause into a message and shows it in the empty row with the refresh flag
        // set. A null throwable leaves the row unchanged.
        if (throwable != null) {
            String strError = Utils.translationThrowable(mActivity.getApplicationContext(),
                    Utils.getRootCause(throwable));
            setEmptyGuideView(strError, null, null, true);
        }
    }

    private void loadList(int tab, int page) {
        mPresenter.loadList(tab, page);
    }

    /**
     * Does nothing on the last page. Otherwise it puts the current tab's footer into loading mode
     * and requests the next page; for example, on page 2 it asks for page 3. finishLoadingList
     * returns the footer to normal mode.
     */
    private void loadMore() {
        if (isEndPage()) {
            return;
        }
        mLoadmoreItem[mCurrentTab].setLoadingMode();
        loadList(mCurrentTab, getPage() + 1);
    }

    private boolean isEndPage() {
        return mPresenter.getListPresenter(mCurrentTab).isEndPage();
    }

    private boolean showHotEntrance() {
        return mPresenter.getListPresenter(mCurrentTab).showHotEntrance();
    }

    private int getPage() {
        return getPage(mCurrentTab);
    }

    private int getPage(int tab) {
        // Falls back to page 1 when the tab has no list presenter.
        ListContract.Presenter presenter = mPresenter.getListPresenter(tab);
        if (presenter != null) {
            return presenter.getPage();
        } else {
            return 1;
        }
    }

    // 将外部传入的类型映射为对应的tab
    private int configCurrentTab(int type) {
        // Example: type 3 opens the like tab only when the status has at least one like; with 0
        // likes it falls through to the comment tab. Any unmatched type also gives the comment
        // tab.
        if (type == 1) {
            return 0;
        }
        if (type == 2) {
            return 2;
        }
        if (type == 3 && mMblog != null && mMblog.attitudenum > 0) {
            return 2;
        }
        return 1;
    }

    public boolean isInSubComment() {
        return mSubCommentContainer != null && mSubCommentContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void doPause() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mCommentCardReceiver);
    }

    @Override
    public void doResume() {
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mCommentCardReceiver, new IntentFilter("consume_hot_comment_card_action"));
    }

    @Override
    public DetailActivityToolbarView getTitleBar() {
        return null;
    }

    @Override
    public Observer getLikeOperationObserver() {
        return likeObserver;
    }

    @Override
    public IDetailWeiboHeaderView getHeader() {
        return null;
    }

    @Override
    public int getCurrentTab() {
        return mCurrentTab;
    }

    @Override
    public void setListTabIndex(int index) {

    }

    @Override
    public void scrollToCommonItem(int index, JsonComment comment) {
        if (mCurrentTab == 1
                && !mPresenter.isFromRelatedCard()
                && mPresenter.isNeedHighlightedAndArchored()
                && !hasScrollToCommonItem) {
            int headCount = ((HeaderViewListAdapter) mListView.getAdapter()).getHeadersCount();
            int position = showHotEntrance() ? headCount + index + 1 : headCount + index;
            mListView.setSelection(position);
            highlightItem(comment);
            hasScrollToCommonItem = true;
        }
    }

    @Override
    public void scrollToRelatedItem(int index, JsonComment comment) {
        if (mCurrentTab == 1
                && mPresenter.isFromRelatedCard() && !hasScrollToRelatedItem) {
            int headCount = ((HeaderViewListAdapter) mListView.getAdapter()).getHeadersCount();
            int position = (index == 0 || !showHotEntrance()) ? headCount + index : headCount + index + 1;
            mListView.setSelection(position);
            highlightItem(comment);
            hasScrollToRelatedItem = true;
        }
    }

    @Override
    public List<?> getList(int tab) {
        return mPresenter.getListPresenter(tab).getList();
    }


    @Override
    public void onClick(View v) {
        // Ignores taps until a status is loaded. The like tap passes -1 to doLike.
        if (mMblog == null) {
            return;
        }
        if (mShareView == v) {
            mPresenter.doShare();
            return;
        }
        if (mCmtButton == v) {
            mPresenter.doComment(null);
            return;
        }
        if (mLikeView == v) {
            mPresenter.doLike(-1);
            return;
        }
    }

    @Override
    public void onUpdate() {
        refreshUI(true);
    }

    @Override
    public void reloadList(int tab) {
        loadList(tab, 1);
    }

    private int getHotItemCount() {
        return getHotItemCount(mCurrentTab);
    }

    private int getRelatedItemCount() {
        return getRelatedItemCount(mCurrentTab);
    }

    private int getHotItemCount(int tab) {
        return mPresenter.getListPresenter(tab).getHotItemData().getHotDisplayCount();
    }

    private int getRelatedItemCount(int tab) {
        return mPresenter.getListPresenter(tab).getRelatedItemData().getRelatedDisplayCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if ((position - mListView.getHeaderViewsCount() < 0) ||
                getList(mCurrentTab).isEmpty() || isLikeListEmpty()) {
            refreshUI(true);
            return;
        }

        position = position - mListView.getHeaderViewsCount();
        if (mCurrentTab == 2) {
            position--;
        }
        int firstPartCount = getRelatedItemCount();
        if (showHotEntrance() && position == firstPartCount + getHotItemCount()) {
            return;
        }
        boolean isHotArea = showHotEntrance() &&
                position > firstPartCount - 1 && position < getHotItemCount() + firstPartCount;

        // The hot-area flag is stored on the presenter's hot item data before any click is
        // handled, so the presenter knows which section was tapped.
        mPresenter.getListPresenter(mCurrentTab).getHotItemData().setHotArea(isHotArea);
        // Taps on the footer rows load the next page. The like tab never pages from a click.
        if (position == getList(mCurrentTab).size() + 1 && mCurrentTab != 2) {
            loadMore();
        } else if (position == getList(mCurrentTab).size()
                && !showHotEntrance()) {
            if (mCurrentTab != 2) {
                loadMore();
            }
        } else if (mCurrentTab == 2) {
            mPresenter.getListPresenter(mCurrentTab).onItemClick(position, view, mMblog);
        } else {
            if (showHotEntrance() && position > firstPartCount + getHotItemCount()) {
                position--;
            }
            // Forward and comment item clicks are passed on only for logged-in users.
            if (StaticInfo.isLoginUser()) {
                mPresenter.getListPresenter(mCurrentTab).onItemClick(position, view, mMblog);
            }
        }
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        CommentPictureUtil.notificationComponentStateScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);

        if (mCurrentTab != -1 && !getList(mCurrentTab).isEmpty()) {
            if (firstVisibleItem != 0) {
                mSelections[mCurrentTab] = firstVisibleItem;
            } else {
                mSelections[mCurrentTab] = 1;
            }
            int lastItemIndex = firstVisibleItem + visibleItemCount;
            retrievable = lastItemIndex == totalItemCount
                    && totalItemCount > 0
                    && totalItemCount > visibleItemCount;

            if (null != mActivity && !mActivity.isFinishing()) {
                AutoPlayUtils.onScroll(mActivity, null, 0, 0, false, false);
            }

            // Checks only the rows on screen. The first row that contains a squat comment view
            // starts its guide and ends the scan.
            for (int i = firstVisibleItem; i < lastItemIndex; i++) {
                View view = listView.getChildAt(i - firstVisibleItem);
                if (judgeSquatCommentViwe(view)) {
                    break;
                }
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        CommentPictureUtil.notificationComponentStateChanged(listView, scrollState);
        if (getList(mCurrentTab).isEmpty()) {
            return;
        }

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && retrievable) {
            retrievable = false;
            switch (mCurrentTab) {
                case 0:
                    if (mForwardList_NextCursor != 0) {
                        loadMore();
                    }
                    break;
                case 1:
                    loadMore();
                    break;
            }
        }

        if (null != mActivity && !mActivity.isFinishing()) {
            AutoPlayUtils.autoPlay(listView, scrollState, false, null, mActivity);
        }
    }

    // 递归查找在屏幕内的DetailSquatCommentView，找到后开始展示引导
    private boolean judgeSquatCommentViwe(View view) {

        // Depth-first search through nested view groups. A DetailSquatCommentView whose top is
        // above the screen's bottom edge starts its guide and returns true, which stops the search
        // at every level.
        if (view instanceof ViewGroup) {
            if (view instanceof DetailSquatCommentView) {

                int[] location = new int[2];
                view.getLocationOnScreen(location);

                if (location[1] < DisplayUtils.getScreenHeight(getContext())) {
                    ((DetailSquatCommentView) view).beginShowGuide();
                    return true;
                }
            }

            for (int i = 0; i <= ((ViewGroup) view).getChildCount() - 1; i++) {
                if (judgeSquatCommentViwe(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void anchorItem(@NonNull String commentId) {
        int pos = 0;
        List list = getList(mCurrentTab);
        for (Object o : list) {
            if (o instanceof FloorCommentViewData) {
                final FloorCommentViewData data = ((FloorCommentViewData) o);
                if (data.getComment() != null &&
                        data.getType() == FloorCommentViewData.TYPE_FLOOR_COMMENT &&
                        data.getComment().getId().equals(commentId)) {
                    mListView.setSelection(pos);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            highlightItem(data.getComment());
                        }
                    }, 400);
                    return;
                }
            }
            pos++;
        }
    }

    /**
     * Posted to the main handler so it runs after pending layout. Only views currently on screen
     * are checked, so a comment that is scrolled off is not highlighted. Sub-comment and
     * more-replies rows get a null highlight; other rows get the cell background colour.
     */
    private void highlightItem(@NonNull final JsonComment comment) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int objIndex = mListView.getChildCount() - 1;
                for (int i = 0; i <= objIndex; i++) {
                    View obj = mListView.getChildAt(i);
                    if (obj instanceof IItemChanger) {
                        IItemChanger changer = (IItemChanger) obj;
                        if (changer.getData() instanceof JsonComment) {
                            JsonComment c = (JsonComment) changer.getData();
                            if (comment.getId().equals(c.getId())) {
                                if (obj instanceof DetailWeiboSubCommentItemView || obj instanceof FloorChildCommentMoreItemView) {
                                    changer.highlight(null);
                                } else {
                                    changer.highlight(new ColorDrawable(Theme.getInstance()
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
     * Ignored while a slide is running. Going in creates a SubCommentsFragment sized to the list
     * container, commits it immediately, shows the container right away and hides the list when
     * the slide ends. Going out shows the list right away and hides the container when the slide
     * ends.
     */
    public void handleSubInOutEvent(SubCommentInOutEvent event) {
        if (mIsShowingEnterOutAnim) {
            return;
        }
        if (event.isIn()) {
            Bundle bundle = event.getBundle();
            if (bundle == null) {
                return;
            }
            Fragment fragment = new SubCommentsFragment();
            bundle.putFloat("detail_head_height", mListContainer.getHeight());
            bundle.putFloat("detail_min_head_height", mListContainer.getHeight());
            bundle.putBoolean("detail_top_round_background", true);
            fragment.setArguments(bundle);
            // commitNowAllowingStateLoss attaches the fragment synchronously, so its view is in
            // the container before the animation starts, even after state has been saved.
            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.subCommentContainer, fragment).commitNowAllowingStateLoss();
            Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.translate_enter_in);
            anim.setDuration(SUB_COMMENTS_TRANSLATE_TIME);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The busy flag is set when the animation starts and cleared at its end.
                    mIsShowingEnterOutAnim = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mListContainer.setVisibility(GONE);
                    mIsShowingEnterOutAnim = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mSubCommentContainer.startAnimation(anim);
            mSubCommentContainer.setVisibility(VISIBLE);
        } else {
            Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.translate_anim_out);
            anim.setDuration(SUB_COMMENTS_TRANSLATE_TIME);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsShowingEnterOutAnim = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSubCommentContainer.setVisibility(GONE);
                    mIsShowingEnterOutAnim = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mSubCommentContainer.startAnimation(anim);
            mListContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void doConfigrationChanged() {
        if (mEmpteItemView != null) {
            mEmpteItemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.detail_empte_height)));
        }
    }

    @Override
    public void fixListViewSelection() {
        if (mNeedScrollToTabFirst) {
            mNeedScrollToTabFirst = false;
            setListViewSelection(0);
        }

    }

    @Override
    public void setOnHeaderProfileClickListener(View.OnClickListener listener) {

    }

    @Override
    public void setOnHeaderClickListener(DetailActivityToolbarView.OnButtonClickListener listener) {

    }

    private void refreshAdapter() {
        // The adapter is normally wrapped because init adds a header first; the other branch
        // handles a bare adapter.
        if (mListView.getAdapter() instanceof HeaderViewListAdapter) {
            WeiboListAdapter adapter = (WeiboListAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
            adapter.refresh();
        } else {
            WeiboListAdapter adapter = (WeiboListAdapter) mListView.getAdapter();
            adapter.refresh();
        }
    }

    @Override
    public void release() {
        if (mMiddleTabHeadView != null) {
            mMiddleTabHeadView.releaseAnimationHelper();
        }
    }

    @Override
    public void onMiddleTabClick(View v, int nextTabId, int currentTabId) {
        Utils.stopScroll(mListView);
        if (mPresenter.isLoading(nextTabId, currentTabId)) {
            return;
        }

        //在切换tab的时候，还原当前Tab下面的数据
        if (nextTabId != currentTabId) {
            resetTabState();
        }

        mCurrentTab = nextTabId;
        // The click listener has to follow the tab, the same way as in init.
        mListView.setOnItemClickListener(nextTabId == 1 ? null : this);

        switch (nextTabId) {
            case 0:
            case 1:
            case 2:
                mMiddleTabHeadView.setSelectedTab(mCurrentTab);
                if (mNeedReloadComment && nextTabId == 1) {
                    mNeedReloadComment = false;
                    mAdapter.refreshAndSetSelection();
                    reloadList(nextTabId);
                    setLoadingShowTop();
                }
                if (getList(nextTabId).isEmpty()) {
                    mAdapter.refreshAndSetSelection();
                    reloadList(nextTabId);
                    setLoadingShowTop();
                } else if (nextTabId != currentTabId &&
                        (nextTabId != 2 || !mIsFirstShowLikedTab)) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    mPresenter.loadList(nextTabId, 1);
                    setLoadingShowTop();
                }

                if (nextTabId == 2) {
                    mIsFirstShowLikedTab = false;
                }
                break;
        }
    }

    private boolean isLikeListEmpty() {
        // Returns false whenever mLikeAttitudeEnable is off, so an empty like list is then treated
        // like any other empty tab.
        if (!mLikeAttitudeEnable) {
            return false;
        }
        return mCurrentTab == 2
                && getList(mCurrentTab).isEmpty();
    }

    private int getTotal(int tab) {
        return mPresenter.getListPresenter(tab).getTotal();
    }

    private void setTotal(int tab, int total) {
        mPresenter.getListPresenter(tab).setTotal(total);
    }

    private void setHotItemCount(int tab, int count) {
        mPresenter.getListPresenter(tab).getHotItemData().setHotDisplayCount(count);
    }

    @Override
    public void notifyAdapterDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only icons and prompts that are given are shown. A tip starting with the bad-network text
     * has that prefix swapped for its on-screen wording. showRefresh is accepted but not read
     * here.
     */
    private void setEmptyGuideView(String strTip, Drawable resITemId, String strPrompt, boolean showRefresh) {
        TextView tvEmptyGuidePrompt = mEmpteItemView.findViewById(R.id.tvEmptyGuidePrompt);
        ImageView ivEmptyGuideMiddleIcon = mEmpteItemView.findViewById(R.id.iv_empty_guide_middle_icon);
        TextView tvEmptyGuideRightText = mEmpteItemView.findViewById(R.id.tv_empty_guide_right_text);

        ivEmptyGuideMiddleIcon.setVisibility(View.GONE);
        tvEmptyGuideRightText.setVisibility(View.GONE);

        if (resITemId != null) {
            ivEmptyGuideMiddleIcon.setImageDrawable(resITemId);
            ivEmptyGuideMiddleIcon.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(strPrompt)) {
            tvEmptyGuideRightText.setText(strPrompt);
            tvEmptyGuideRightText.setVisibility(View.VISIBLE);
        }

        tvEmptyGuidePrompt.setText(strTip.startsWith(getResources().getString(R.string.empty_prompt_bad_network))
                ? strTip.replace(getResources().getString(R.string.empty_prompt_bad_network),
                getResources().getString(R.string.empty_prompt_bad_network_ui)) : strTip);

        mEmpteItemView.setVisibility(View.VISIBLE);
        // Re-applies the loading header's current state, which also refreshes its background when
        // it is showing.
        if (mLoadingView != null) {
            setLoadingShowState(mLoadingView.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * 重置tab状态为初始状态
     */
    private void resetTabState() {
        // Called before switching tabs, so the state of one tab does not carry over to the next.
        if (mEmpteItemView != null) {
            mEmpteItemView.setVisibility(View.GONE);
        }

        setLoadingShowState(false);

        if (mListView != null) {
            // Assumes the wrapped adapter from init, and casts without checking.
            ListAdapter listAdapter = ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
            WeiboListAdapter wbListAdapter = (WeiboListAdapter) listAdapter;
            wbListAdapter.setThrowable(null);
            wbListAdapter.resetTouchingState();
        }
    }

    private BroadcastReceiver mCommentCardReceiver = new BaseBroadcastReceiver() {
        @Override
        public boolean onSyncReceive(WeiboContext context, Intent intent) {
            if (intent != null && "consume_hot_comment_card_action".equals(intent.getAction())) {
                if (mPresenter.getBlog() != null) {
                    if (mPresenter.getBlog().getId().equals(intent.getStringExtra("mid"))) {
                        mPresenter.refreshList("com.sina.weibo.action.POST_COMMENT");
                    }
                }
            }
            return super.onSyncReceive(context, intent);
        }

        @Override
        public void onAsyncReceive(WeiboContext context, Intent intent) {

        }
    };

    /**
     * Adapter for the current tab, built over a snapshot list. Rows 0 to size-1 are data. The row
     * at size is the empty row or a footer, or a data row shifted down by the hot entrance row
     * when it is shown. The row at size+1 is the load-more footer. Its flags are recomputed while
     * views are built.
     */
    private class WeiboListAdapter extends BaseAdapter {
        /**
         * Snapshot rebuilt by loadList on every notifyDataSetChanged, so the counts seen by
         * ListView always match the rows served.
         */
        private List<Object> mAdapterList = new ArrayList<>();
        private boolean isCommentLittle = false;
        private boolean isRepostLittle = false;
        /**
         * Touch lock shared by all floor comment rows, so only one row handles a press at a time.
         * It is released on touch up or by resetTabState.
         */
        private boolean isFloorCommentTouching = false;
        private Throwable throwable;

        private WeiboListAdapter() {
            loadList();
        }

        private void setThrowable(Throwable cause) {
            throwable = cause;
        }

        /**
         * Copies the current tab's list into the snapshot. For floor comments, a row that comes
         * just before an insert row, at an index above 1, loses its divider.
         */
        private void loadList() {
            mAdapterList.clear();
            List list = null;
            if (mCurrentTab == 1 &&
                    mPresenter.getListPresenter(1) instanceof FloorCommentListPresenter) {
                List<?> localList = ((FloorCommentListPresenter) mPresenter.getListPresenter(1)).getList();
                boolean hasFilterCate = false;
                for (int i = 0; i < localList.size(); i++) {
                    FloorCommentViewData viewData = ((FloorCommentViewData) localList.get(i));
                    if (viewData.getType() == FloorCommentViewData.TYPE_COMMENT_INSERT) {
                        if (i > 1) {
                            FloorCommentViewData lastDivider = (FloorCommentViewData) localList.get(i - 1);
                            lastDivider.setShowDivider(false);
                        }
                    }
                    if (viewData.getExtData() != null && viewData.getExtData() instanceof RootCommentObject) {
                        RootCommentObject rootObj = (RootCommentObject) viewData.getExtData();
                        if (!hasFilterCate &&
                                rootObj != null &&
                                rootObj.getFilterGroup() != null &&
                                rootObj.getFilterGroup().size() > 0) {
                            hasFilterCate = true;
                        }
                    }
                }
                list = localList;
            } else {
                list = getList(mCurrentTab);
            }
            for (Object obj : list) {
                mAdapterList.add(obj);
                //屏蔽一部分点赞的分页加载
                if (mCurrentTab == 2 && mAdapterList.size() >= 51) {
                    return;
                }
            }
        }

        /**
         * Builds the hot-comment entrance row. When all hot comments are already shown, it uses
         * the "all" wording in gray and has no touch feedback. Otherwise it uses the "more"
         * wording, or the server text inside the template, in link colour with press feedback.
         */
        private View getCommentEntranceItemView() {
            final HotItemData hotItemData = mPresenter.getListPresenter(1).getHotItemData();
            View v = View.inflate(mActivity, R.layout.hot_enter_view, null);
            v.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.hotcomment_background));
            v.findViewById(R.id.feed_flag_line).setBackgroundColor(mTheme.getColorFromIdentifier(R.color.main_content_split_line_color));
            final TextView hotEntrance = v.findViewById(R.id.tv_hot);
            if (TextUtils.isEmpty(hotItemData.getHotEntranceDesc())) {
                String desc = isCommentLittle ? mActivity.getString(R.string.all_hot_comments) : mActivity.getString(R.string.more_hot_comments);
                hotEntrance.setText(desc);
            } else {
                String desc = isCommentLittle ? hotItemData.getHotEntranceDesc()
                        : String.format(mActivity.getString(R.string.more_hot_template), hotItemData.getHotEntranceDesc());
                hotEntrance.setText(desc);
            }
            hotEntrance.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.hotcomment_background));
            hotEntrance.setTextColor(mTheme.getColorFromIdentifier(isCommentLittle ? R.color.common_gray_93 : R.color.main_link_text_color));
            View.OnTouchListener onTouchListener =
                    (v1, event) -> {
                        // Returning true on down keeps the following events of the gesture coming
                        // to this listener. Cancel restores the themed background.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                hotEntrance.setBackgroundColor(mTheme.getColorFromIdentifier(R.color.timeline_clickable_text_highlighted_background));
                                return true;
                            }
                            case MotionEvent.ACTION_CANCEL:
                                hotEntrance.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.hotcomment_background));
                                break;
                            default:
                                break;
                        }
                        return false;
                    };
            if (!isCommentLittle) {
                v.setOnTouchListener(onTouchListener);
            }
            return v;
        }

        /**
         * Builds the forward entrance row in the same way as the comment one, but on a white
         * background for both the row and its text.
         */
        private View getForwardEntranceItemView() {
            final HotItemData hotItemData = mPresenter.getListPresenter(0).getHotItemData();
            View v = View.inflate(mActivity, R.layout.hot_enter_view, null);
            v.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.hotcomment_background));
            v.setBackgroundColor(Color.WHITE);
            v.findViewById(R.id.feed_flag_line).setBackgroundColor(
                    mTheme.getColorFromIdentifier(R.color.main_content_split_line_color));
            final TextView hotEntrance = v.findViewById(R.id.tv_hot);
            if (TextUtils.isEmpty(hotItemData.getHotEntranceDesc())) {
                String desc = isRepostLittle ? mActivity.getString(R.string.all_hot_forward) : mActivity.getString(R.string.more_hot_forward);
                hotEntrance.setText(desc);
            } else {
                String desc = isRepostLittle ? hotItemData.getHotEntranceDesc()
                        : String.format(mActivity.getString(R.string.more_hot_template), hotItemData.getHotEntranceDesc());
                hotEntrance.setText(desc);
            }
            hotEntrance.setBackgroundColor(Color.WHITE);
            hotEntrance.setTextColor(mTheme.getColorFromIdentifier(isRepostLittle ? R.color.common_gray_93 : R.color.main_link_text_color));
            View.OnTouchListener onTouchListener =
                    (v1, event) -> {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                hotEntrance.setBackgroundColor(mTheme.getColorFromIdentifier(R.color.timeline_clickable_text_highlighted_background));
                                return true;
                            }
                            case MotionEvent.ACTION_CANCEL:
                                hotEntrance.setBackgroundColor(Color.WHITE);
                                break;
                            default:
                                break;
                        }
                        return false;
                    };
            if (!isRepostLittle) {
                v.setOnTouchListener(onTouchListener);
            }
            return v;
        }

        /**
         * Hides the current tab's footer on the last page, so the footer row stays in the list but
         * shows nothing.
         */
        private void setLoadMoreItem() {
            if (isEndPage()) {
                mLoadmoreItem[mCurrentTab].setVisibility(View.GONE);
            } else {
                mLoadmoreItem[mCurrentTab].setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            if (mPresenter.getListPresenter(mCurrentTab).isTaskRunning() && getPage() == 1) {
                if (getList(mCurrentTab).isEmpty()) {
                    return 1;
                }
            }

            if (mAdapterList == null) {
                return 0;
            }

            if (mAdapterList.size() == 0) {
                return 1;
            }

            if (showHotEntrance()) {
                return mAdapterList.size() + 2;
            } else {
                return mAdapterList.size() + 1;
            }
        }

        @Override
        public Object getItem(int pos) {
            if (pos < mAdapterList.size()) {
                return mAdapterList.get(pos);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getViewTypeCount() {
            return DetailWeiboViewFactory.TYPE_COUNT;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemViewType(int)
         */
        @Override
        public int getItemViewType(int position) {
            if (mAdapterList == null || mAdapterList.isEmpty()) {
                return -1;
            }
            if (position == mAdapterList.size() && position != 0) {
                if (showHotEntrance()) {
                    if (mAdapterList.get(position - 1) instanceof JsonComment) {
                        return DetailWeiboViewFactory.VIEW_TYPE_COMMENT;
                    } else if (mAdapterList.get(position - 1) instanceof ForwardListItem) {
                        return DetailWeiboViewFactory.VIEW_TYPE_FORWARD;
                    }
                }
                return -1;
            }
            if (position < mAdapterList.size()) {
                Object data = mAdapterList.get(position);
                if (data instanceof FloorCommentViewData) {
                    FloorCommentViewData viewData = (FloorCommentViewData) data;
                    switch (viewData.getType()) {
                        case FloorCommentViewData.TYPE_FLOOR_COMMENT:
                            return DetailWeiboViewFactory.VIEW_TYPE_ROOTCOMMENT_NEW;
                        case FloorCommentViewData.TYPE_SUB_COMMENT:
                            return DetailWeiboViewFactory.VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT_NEW;
                        case FloorCommentViewData.TYPE_SUB_COMMENT_MORE:
                            return DetailWeiboViewFactory.VIEW_TYPE_SUBCOMMENT_MORE_NEW;
                        case FloorCommentViewData.TYPE_FLOOR_COMMENT_HEADER:
                            return DetailWeiboViewFactory.VIEW_TYPE_FLOORCOMMENT_HEADER;
                        case FloorCommentViewData.TYPE_COMMENT_BUTTONS:
                            return DetailWeiboViewFactory.VIEW_TYPE_COMMENT_BUTTONS_NEW;
                        case FloorCommentViewData.TYPE_NO_COMMENT_PLACEHOLDER:
                            return DetailWeiboViewFactory.VIEW_TYPE_EMPTY;
                        case FloorCommentViewData.TYPE_SUB_COMMENT_BUTTONS:
                            return DetailWeiboViewFactory.VIEW_TYPE_SUB_COMMENT_BUTTONS_NEW;
                        default:
                            break;
                    }
                } else if (data instanceof JsonComment) {
                    return DetailWeiboViewFactory.VIEW_TYPE_COMMENT;
                } else if (data instanceof ForwardListItem) {
                    return DetailWeiboViewFactory.VIEW_TYPE_FORWARD;
                } else if (data instanceof JsonUserInfo) {
                    return DetailWeiboViewFactory.VIEW_TYPE_LIKE;
                }
            }
            return -1;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // count is the snapshot size, which fixes where the footers sit before any
            // hot-entrance shift is applied.
            int count = mAdapterList.size();
            View view = null;

            if (position == count + 1) {
                setLoadMoreItem();//修改当前tab的CommonLoadMoreImageView状态，显示还是隐藏
                return mLoadmoreItem[mCurrentTab];
            }

            // Without the hot entrance, the row at size is the empty row for an empty tab, or the
            // load-more footer otherwise. While the loading header is visible, the empty row stays
            // hidden, so both are not shown at once.
            if (position == count && !showHotEntrance()) {
                if (getList(mCurrentTab).isEmpty() || isLikeListEmpty()) {
                    view = mEmpteItemView;

                    if (throwable == null) {
                        if (mLoadingView.getVisibility() == View.VISIBLE) {
                            view.setVisibility(View.GONE);
                        } else {
                            String txt = "";
                            switch (mCurrentTab) {
                                case 0:
                                    txt = mActivity.getString(R.string.detail_no_retweet_data);
                                    setEmptyGuideView(txt, null, null, false);
                                    break;
                                case 1:
                                    txt = mActivity.getString(R.string.detail_no_comment_data);
                                    setEmptyGuideView(txt, null, null, false);
                                    break;
                                case 2:
                                    txt = mActivity.getString(R.string.detail_no_like_data);
                                    setEmptyGuideView(txt, null, null, false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        dealNetException(throwable);
                    }
                } else {
                    setLoadMoreItem();//修改当前tab的CommonLoadMoreImageView状态，显示还是隐藏
                    view = mLoadmoreItem[mCurrentTab];
                }
                return view;
            }

            HotItemData hotItemData = mPresenter.getListPresenter(mCurrentTab).getHotItemData();
            switch (mCurrentTab) {
                case 0:
                    // The "all shown" state holds when the displayed hot count has reached the
                    // total number of hot items.
                    if (hotItemData.getHotDisplayTotal() < hotItemData.getTotalHotNum()) {
                        isRepostLittle = false;
                    } else {
                        isRepostLittle = true;
                    }
                    // The entrance takes the slot right after the hot rows, and later rows step
                    // back one position to reach their data.
                    if (position == getHotItemCount() && showHotEntrance()) {
                        view = getForwardEntranceItemView();
                    } else {
                        if (showHotEntrance() && position > getHotItemCount()) {
                            position--;
                        }

                        ItemData iten = prepareItemData(position, DetailWeiboViewFactory.VIEW_TYPE_FORWARD,
                                convertView, position == count - 1 && mForwardList_NextCursor == 0);
                        view = DetailWeiboViewFactory.getViewInListView(mActivity, iten);
                    }
                    break;
                case 1:
                    ListContract.Presenter presenter = mPresenter.getListPresenter(mCurrentTab);
                    if (presenter instanceof FloorCommentListPresenter && getItem(position) instanceof FloorCommentViewData) {
                        ItemData itemData;
                        final FloorCommentViewData data = (FloorCommentViewData) getItem(position);
                        switch (data.getType()) {
                            case FloorCommentViewData.TYPE_FLOOR_COMMENT:
                                itemData = prepareItemData(position, DetailWeiboViewFactory.VIEW_TYPE_ROOTCOMMENT_NEW, convertView,
                                        position == count - 1 && isEndPage());
                                view = DetailWeiboViewFactory.getViewInListView(mActivity, itemData);
                                final NewFloorCommentItemView floorCommentView = (NewFloorCommentItemView) view;
                                final int commentPosition = position;
                                // The row takes the shared touch lock on press and frees it on
                                // release. A click is replayed as a list item click with the
                                // header rows added back, because onItemClick subtracts them
                                // again.
                                floorCommentView.setOnCommentItemTouchListener(new OnCommentItemTouchListener() {
                                    @Override
                                    public boolean onItemTouchDown(String touchMid) {
                                        if (isFloorCommentTouching) {
                                            return false;
                                        }
                                        isFloorCommentTouching = true;
                                        return true;
                                    }

                                    @Override
                                    public void onItemTouchUp(String touchMid, boolean isClick, int action) {
                                        isFloorCommentTouching = false;
                                        if (isClick) { //点击事件的时候，处理点赞，跳转详情
                                            VICommentView.this.onItemClick(mListView, floorCommentView,
                                                    commentPosition + mListView.getHeaderViewsCount(), 0);
                                        }
                                    }
                                });
                                break;
                            case FloorCommentViewData.TYPE_SUB_COMMENT:
                                itemData = prepareItemData(position, DetailWeiboViewFactory.VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT_NEW, convertView,
                                        data.isShowDivider());
                                view = DetailWeiboViewFactory.getViewInListView(mActivity, itemData);
                                final int finalPosition = position;
                                final View finalView = view;
                                ((NewFloorSubCommentItemView) view).setOnCommentItemTouchListener(new OnCommentItemTouchListener() {
                                    @Override
                                    public boolean onItemTouchDown(String touchMid) {
                                        return true;
                                    }

                                    @Override
                                    public void onItemTouchUp(String touchMid, boolean isClick, int action) {
                                        if (isClick) { //点击事件的时候，处理点赞，跳转详情
                                            presenter.onItemClick(finalPosition, finalView, mPresenter.getBlog());
                                        }
                                    }
                                });
                                break;
                            case FloorCommentViewData.TYPE_SUB_COMMENT_MORE:
                                itemData = prepareItemData(position, DetailWeiboViewFactory.VIEW_TYPE_SUBCOMMENT_MORE_NEW, convertView,
                                        position == count - 1 && isEndPage());
                                view = DetailWeiboViewFactory.getViewInListView(mActivity, itemData);
                                ((NewFloorChildCommentMoreItemView) view).setIsFromDetailWeibo(true);
                                break;
                            case FloorCommentViewData.TYPE_FLOOR_COMMENT_HEADER:
                                itemData = prepareItemData(position, DetailWeiboViewFactory.VIEW_TYPE_FLOORCOMMENT_HEADER, convertView,
                                        position == count - 1 && isEndPage());
                                view = DetailWeiboViewFactory.getViewInListView(mActivity, itemData);
                                ((FloorCommentHeaderView) view).setOnFilterSelectedListener(
                                        (FloorCommentHeaderView.OnFilterSelectedListener) presenter);
                                break;
                            case FloorCommentViewData.TYPE_COMMENT_INSERT:
                                itemData = prepareItemData(position, DetailWeiboViewFactory.VIEW_TYPE_FLOORCOMMENT_INSERT, convertView,
                                        position == count - 1 && isEndPage());
                                view = DetailWeiboViewFactory.getViewInListView(mActivity, itemData);
                                break;
                            case FloorCommentViewData.TYPE_NO_COMMENT_PLACEHOLDER:
                                itemData = prepareItemData(position, DetailWeiboViewFactory.VIEW_TYPE_EMPTY, convertView,
                                        position == count - 1 && isEndPage());
                                view = DetailWeiboViewFactory.getViewInListView(mActivity, itemData);
                                break;
                            case FloorCommentViewData.TYPE_COMMENT_BUTTONS:
                            // Both kinds of button rows use the same button view and the same
                            // listener set.
                            case FloorCommentViewData.TYPE_SUB_COMMENT_BUTTONS://赞，转，评论按钮
                                itemData = prepareItemData(position, DetailWeiboViewFactory.VIEW_TYPE_COMMENT_BUTTONS_NEW, convertView,
                                        position == count - 1 && isEndPage());
                                view = DetailWeiboViewFactory.getViewInListView(mActivity, itemData);
                                final NewStyleCommentButtons buttons = (NewStyleCommentButtons) view;

                                buttons.setClickCommentListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!(presenter instanceof FloorCommentListPresenter)) {
                                                    return;
                                                }
                                                int last = mListView.getChildCount() - 1;
                                                boolean isButtonItemFound = false;
                                                for (int i = last; i >= 0; i--) {
                                                    if (!isButtonItemFound) {
                                                        View obj = mListView.getChildAt(i);
                                                        if (obj != null && obj == buttons) {
                                                            isButtonItemFound = true;
                                                            continue;
                                                        }
                                                    } else {
                                                        View obj = mListView.getChildAt(i);
                                                        if (obj instanceof FloorCommentItemView) {
                                                            break;
                                                        }
                                                    }
                                                }
                                                FloorCommentViewData commentViewData = new FloorCommentViewData(FloorCommentViewData.TYPE_FLOOR_COMMENT,
                                                        data.getComment());
                                                ((FloorCommentListPresenter) presenter).postComment(commentViewData, mMblog);
                                            }
                                        });
                                buttons.setClickLikeListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Liking and forwarding from a buttons row send
                                                // logged-out users to login first.
                                                if (!StaticInfo.isLoginUser()) {
                                                    StaticInfo.gotoLoginActivity(mActivity);
                                                    return;
                                                }
                                                mPresenter.likeComment(data.getComment());
                                            }
                                        });
                                buttons.setClickForwardListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!(presenter instanceof FloorCommentListPresenter)) {
                                                    return;
                                                }
                                                if (!StaticInfo.isLoginUser()) {
                                                    StaticInfo.gotoLoginActivity(mActivity);
                                                    return;
                                                } else {
                                                    ((FloorCommentListPresenter) presenter).forwardComment(mMblog, data.getComment());
                                                }
                                            }
                                        });
                                break;
                            default:
                                break;
                        }
                    } else if (presenter instanceof CommentListPresenter) {
                        // The plain comment list follows the same hot entrance layout as forwards,
                        // except that related rows come before the hot rows, so every offset adds
                        // relatedCount.
                        if (hotItemData.getHotDisplayTotal() < hotItemData.getTotalHotNum()) {
                            isCommentLittle = false;
                        } else {
                            isCommentLittle = true;
                        }
                        int relatedCount = getRelatedItemCount();
                        if (position == getHotItemCount() + relatedCount && showHotEntrance()) {
                            view = getCommentEntranceItemView();
                        } else {
                            if (showHotEntrance() && position > getHotItemCount() + relatedCount) {
                                position--;
                            }
                            ItemData iten;
                            iten = prepareItemData(position, DetailWeiboViewFactory.VIEW_TYPE_COMMENT, convertView,
                                    position == count - 1 && isEndPage());
                            view = DetailWeiboViewFactory.getViewInListView(mActivity, iten);
                            // Read after the entrance shift, so the position now points into the
                            // snapshot.
                            final JsonComment item = (JsonComment) mAdapter.getItem(position);
                            ((CommentItemView) view).addLikedListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!StaticInfo.isLoginUser()) {
                                        StaticInfo.gotoLoginActivity(mActivity);
                                        return;
                                    }
                                    mPresenter.likeComment(item);
                                }
                            });
                            // Marks rows as hot only when they fall between relatedCount and
                            // relatedCount plus the hot count; for example, with 2 related and 3
                            // hot rows, positions 2 to 4.
                            if (showHotEntrance() && position < getHotItemCount() + relatedCount
                                    && position >= relatedCount) {
                                ((CommentItemView) view).setmIsHotArea(true);
                            }
                        }
                    } else {
                        // An unexpected presenter type gets a blank view instead of null.
                        view = new View(getContext());
                    }
                    break;
                case 2: {
                    ItemData itemData = prepareItemData(position, DetailWeiboViewFactory.VIEW_TYPE_LIKE, convertView,
                            position == count - 1);
                    view = DetailWeiboViewFactory.getViewInListView(mActivity, itemData);
                }
                break;
                default:
                    break;
            }
            return view;
        }

        /**
         * Collects everything the view factory needs for one data row, including the end flag and
         * whether the row is the last hot row. Example: with 2 related and 3 hot rows, isHotEnd is
         * true at position 4. Nested rows get dp-based margins and padding.
         */
        private ItemData prepareItemData(int position, int type, @Nullable View convertView, boolean needsetLoadingFooter) {
            ItemData itemData = new ItemData();
            itemData.type = type;
            itemData.blog = mMblog;
            itemData.convertView = convertView;
            itemData.data = mAdapterList.get(position);
            //Quert当前是否可以转发，并设置
            itemData.isForwardable = mPresenter.isBlogForwardable();
            itemData.readMode = mPresenter.getReadMode();
            itemData.suffixCode = 3;
            itemData.isEnd = needsetLoadingFooter;
            int relatedCount = getRelatedItemCount();
            itemData.isHotEnd = position == getHotItemCount() + relatedCount - 1;
            if (itemData.data instanceof JsonComment) {
                JsonComment item = (JsonComment) itemData.data;
                // The whole chain is the ternary condition. Highlighting is on only outside the
                // related-card flow, when highlighting is requested, when the id matches the
                // presenter's comment id, and when the comment type is not 1.
                itemData.isNeedHighlighted = mPresenter.isFromRelatedCard() ||
                        !mPresenter.isNeedHighlightedAndArchored() ||
                        !mPresenter.getCommentId().equals(item.cmtid) ||
                        item.getCommentType() == 1 ? false : true;
            }
            if (mMblog != null) {
                itemData.isShowBulletin = mMblog.getIsShowBulletin();
            }
            switch (type) {
                case DetailWeiboViewFactory.VIEW_TYPE_SUBCOMMENT_MORE_NEW: {
                    UIConfig uiData = new UIConfig();
                    uiData.leftMargin = DeviceInfo.convertDpToPx(68);
                    itemData.uiConfig = uiData;
                    break;
                }
                case DetailWeiboViewFactory.VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT_NEW: {
                    UIConfig uiData = new UIConfig();
                    uiData.topPadding = DeviceInfo.convertDpToPx(3);
                    itemData.uiConfig = uiData;
                    break;
                }
                case DetailWeiboViewFactory.VIEW_TYPE_COMMENT_BUTTONS_NEW: {
                    UIConfig uiData = new UIConfig();
                    uiData.leftMargin = DeviceInfo.convertDpToPx(70);
                    uiData.bottomMargin = DeviceInfo.convertDpToPx(4);
                    itemData.uiConfig = uiData;
                    break;
                }
                case DetailWeiboViewFactory.VIEW_TYPE_SUB_COMMENT_BUTTONS_NEW: {
                    UIConfig uiData = new UIConfig();
                    uiData.leftMargin = DeviceInfo.convertDpToPx(101);
                    uiData.bottomMargin = DeviceInfo.convertDpToPx(4);
                    itemData.uiConfig = uiData;
                    break;
                }
            }
            return itemData;
        }

        /**
         * Rebuilds and redraws, then on page 1 sets the selection. For a floor list whose first
         * row has any type other than 4, it uses 0; otherwise, and for every other list, it uses
         * 1.
         */
        public void refresh() {
            notifyDataSetChanged();
            if (getPage() == 1) {
                if (mCurrentTab == 1 &&
                        mPresenter.getListPresenter(1) instanceof FloorCommentListPresenter) {
                    List<FloorCommentViewData> viewDataList = ((FloorCommentListPresenter) mPresenter.getListPresenter(1)).getList();
                    if (!CollectionUtil.isEmpty(viewDataList) &&
                            viewDataList.get(0).getType() != 4) {
                        setListViewSelection(0);
                    } else {
                        setListViewSelection(1);
                    }
                } else {
                    setListViewSelection(1);
                }
            }
        }

        public void refreshAndSetSelection() {
            notifyDataSetChanged();
            setListViewSelection(0);
        }

        @Override
        public void notifyDataSetChanged() {
            loadList();
            super.notifyDataSetChanged();
        }

        public void resetTouchingState(){
            isFloorCommentTouching = false;
        }
    }

////////////////////////////LIKE BEGIN/////////////////////////////////////

    Observer likeObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            JsonUserInfo info = AccountUtils.getUserInfo();
            if (info == null) {
                return;
            }
            if (!(arg instanceof Boolean)) {
                return;
            }
            boolean isLike = (boolean) arg;
            List<?> list = getList(2);
            if (isLike) {
                if (!list.contains(info)) {
                    ((List<JsonUserInfo>) list).add(0, info);
                }
            } else {
                if (!list.isEmpty()) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        JsonUserInfo tmp = (JsonUserInfo) list.get(i);
                        if (tmp.getId().equals(info.getId())) {
                            list.remove(tmp);
                            break;
                        }
                    }
                }
            }
            updateNewLikePhoto();
            if (mCurrentTab == 2) {
                if (mListView.getAdapter() instanceof HeaderViewListAdapter) {
                    WeiboListAdapter wrappedAdapter = (WeiboListAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
                    wrappedAdapter.refresh();
                }
            }
        }
    };

    ////////////////////////////LIKE END/////////////////////////////////////
}
