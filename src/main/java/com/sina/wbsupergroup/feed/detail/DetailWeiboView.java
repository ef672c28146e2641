/*
 * Builds the detail screen for one post: a ListView whose first header shows the post, whose
 * second header is a loading row, and whose rows come from one of four tab lists (forwards,
 * comments, likes, comments awaiting approval) held by per-tab list presenters. The contract
 * presenter drives it through init, renderView, the load callbacks preLoadingList and
 * finishLoadingList, and the count updaters, while taps, tab switches and scroll-to-bottom go back
 * to the presenter as calls. mCurrentTab is the shared state that the adapter, click and scroll
 * code read to pick the active list presenter, its load-more row and its saved scroll position. A
 * middle tab bar inside the header is mirrored by a pinned copy that appears once the header
 * scrolls away, and a footer view is resized so the list can always scroll far enough to sit under
 * that bar. setPresenter must run before init, and doResume and doPause register and unregister
 * the broadcast receivers as a pair.
 */
package com.sina.wbsupergroup.feed.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.detail.view.DetailSquatCommentView;
import com.sina.wbsupergroup.feed.business.FeedBizHelper;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.ExtendIItemChanger;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.IItemChanger;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.OnCommentItemTouchListener;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.feed.detail.comment.presenter.CommentListPresenter;
import com.sina.wbsupergroup.feed.detail.comment.presenter.FloorCommentListPresenter;
import com.sina.wbsupergroup.feed.detail.comment.view.AbsCommentButtonsView;
import com.sina.wbsupergroup.feed.detail.comment.view.CommentButtonsView;
import com.sina.wbsupergroup.feed.detail.comment.view.CommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.DetailWeiboSubCommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.FloorChildCommentMoreItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.FloorCommentHeaderView;
import com.sina.wbsupergroup.feed.detail.comment.view.FloorCommentItemView;
import com.sina.wbsupergroup.feed.detail.model.ExtendHeadNavInfo;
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
import com.sina.weibo.wcfc.utils.WBSystemUtils;
import com.sina.wbsupergroup.feed.view.MBlogListItemView;
import com.sina.wbsupergroup.foundation.account.task.AccountUtils;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.foundation.view.PullDownView;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.ForwardListItem;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.CommonLoadMoreImageView;
import com.sina.wbsupergroup.video.util.AutoPlayUtils;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;
import com.sina.weibo.wcff.utils.SharePrefManager;
import com.sina.weibo.wcff.utils.StaticInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DetailWeiboView extends RelativeLayout
        implements DetailWeiboContract.View<DetailWeiboContract.Presenter>, AbsListView.OnScrollListener,
                   DetailWeiboMiddleTab.OnMiddleTabClickListener,
                   AdapterView.OnItemClickListener, View.OnClickListener, PullDownView.UpdateHandle,
                   DetailWeiboHeaderView.OnFavoriteListener {
    public static final int PAGE_NUM = 20;
    private PullDownView mPdView;
    protected final BaseActivity mActivity;
    private ListView mListView;
    private View mLoadingView, mBottomToolBar, mFooterView;
    private View mLoadingViewRoot;
    private View mLikeView;
    private View mEmpteItemView;
    protected RelativeLayout mFlPinnedMiddleTabContainer;

    /////////////////////
    //    评论转发赞
    /////////////////////
    private View mShareView;
    private TextView mCmtButton;
    private TextView mTvLike;
    private TextView mTvShare;
    private ImageView mLikedButton, mIvShare;

    private int mCommentTextColor, mCommentTextDisabledColor;
    private int mTitleHeight;
    protected IDetailWeiboHeaderView mHeadView;
    protected DetailWeiboMiddleTab mPinnedHeadView;
    protected DetailOrderSelectHeaderView mSelectOrderHeadView;
    protected DetailActivityToolbarView mActivityTopToolbar;

    private Drawable mUnLikeDrawable, mUnLikeDisableDrawable, mLikeDrawable, mLikeDisableDrawable;

    /**
     * One load-more row per tab, indexed by mCurrentTab (0 forward, 1 comment, 2 like, 3
     * approval), so each tab keeps its own loading or normal mode while another tab is shown.
     */
    private CommonLoadMoreImageView[] mLoadmoreItem = new CommonLoadMoreImageView[4];
    /**
     * Per-tab saved scroll row, written in onScroll and restored in onMiddleTabClick when
     * switching back to a tab; 0 means the header was still on screen.
     */
    private int[] mSelections = new int[4];

    /**
     * Pixel heights of the pinned tab bar, the list footer and the tab loading row, read from
     * dimensions in init and used by the footer-height arithmetic.
     */
    private int mPinnedHeadViewHeight, mFooterHeight, mLoadingHeight;
    /**
     * Height left for list rows once the pinned bar, title bar, status bar and footer are taken
     * from the screen; autoLayoutFooterHeight treats 0 as not yet measured and does nothing.
     */
    private int mScreenMaxHeight;
    private int mToolBarHeightFromDimen;
    private int mLoadMoreHeightFromDimen;
    private Theme mTheme;

    /**
     * Cleared by changeTitle, which every non-null blog reaches, and reported to the presenter
     * through isUserHeader.
     */
    private boolean mIsUserHeader = true;

    /**
     * Active tab index; -1 only until init picks a tab, and autoLayoutFooterHeight skips its work
     * while it is still -1.
     */
    private int mCurrentTab = -1;

    private boolean mShowRemark = false;
    private Status mMblog;
    /**
     * Cursor returned with the last forward page; 0 marks the last forward page, which stops auto
     * load-more on the forward tab and flags its last row as the end.
     */
    private long mForwardList_NextCursor;

    private WeiboListAdapter mAdapter;

    /**
     * Subclasses can override this to supply another header; it is called once from init, after
     * mActivity is set.
     */
    protected IDetailWeiboHeaderView createHeaderView() {
        return new DetailWeiboHeaderView(mActivity);
    }

    /**
     * Set from the launch intent or URI; while true, renderView scrolls straight to the tab area
     * and refreshUI skips header picture loading and the source-blog fetch.
     */
    private boolean mNeedScrollToTab = false;
    /**
     * One-shot flag armed by renderView and consumed by fixListViewSelection to repeat the scroll
     * to the first tab row.
     */
    private boolean mNeedScrollToTabFirst = false;
    private boolean mNeedScrollToProduct = false;
    /**
     * True when the URI carried a "tab" parameter; the intent extras KEY_TAB and
     * KEY_NEED_SCROOLTAB are then ignored.
     */
    private boolean isFromSummaryZone = false;
    /**
     * Set in onScroll when the last row is visible and the list is taller than the screen, then
     * consumed by the next idle scroll state to trigger loadMore.
     */
    private boolean retrievable = false;
    /**
     * Makes the first tap on the like tab reload page 1 even when its list already has data;
     * cleared after that tap.
     */
    private boolean mIsFirstShowLikedTab = true;
    /**
     * Last AbsListView scroll state; stays -1 until the first scroll-state callback, which
     * refreshSingleBlog uses to tell that the user has not scrolled yet.
     */
    private int mListViewScrollState = -1;

    /**
     * One-shot guards so scrollToRelatedItem and scrollToCommonItem jump to their target only once
     * per view.
     */
    private boolean hasScrollToRelatedItem = false;
    private boolean hasScrollToCommonItem = false;

    private DetailWeiboContract.Presenter mPresenter;

    private Object mSelectedItem;

    /**
     * Offset from the list top used by anchorItem, a quarter of the screen height; on a 2000px
     * screen the anchored row lands 500px down.
     */
    private int ANCHOR_OFFSET;

    private String titleTopic, titleBlog;

    private int getPage() {
        return getPage(mCurrentTab);
    }

    /**
     * Falls back to page 1 when the presenter has no list presenter for the tab.
     */
    private int getPage(int tab) {
        ListContract.Presenter presenter = mPresenter.getListPresenter(tab);
        if (presenter != null) {
            return presenter.getPage();
        } else {
            return 1;
        }
    }

    private int getHotItemCount() {
        return getHotItemCount(mCurrentTab);
    }

    /**
     * Unlike getPage, these helpers expect a list presenter to exist for the tab.
     */
    private int getHotItemCount(int tab) {
        return mPresenter.getListPresenter(tab).getHotItemData().getHotDisplayCount();
    }

    private int getRelatedItemCount() {
        return getRelatedItemCount(mCurrentTab);
    }

    private int getRelatedItemCount(int tab) {
        return mPresenter.getListPresenter(tab).getRelatedItemData().getRelatedDisplayCount();
    }

    private boolean mNeedReloadComment = false;

    /**
     * The context must be a BaseActivity; the layout is inflated here, but the list, header and
     * tabs are only wired later in init.
     */
    public DetailWeiboView(Context context) {
        super(context);
        mActivity = (BaseActivity) context;
        inflate(mActivity, R.layout.detailweibolayout, this);
        initLayout();

        ANCHOR_OFFSET = DisplayUtils.getScreenHeight(mActivity) / 4;

        titleTopic = mActivity.getResources().getString(R.string.title_topic_posts_content);
        titleBlog = mActivity.getResources().getString(R.string.title_mblog_content);
    }

    private void initLayout() {
        setBackgroundColor(Theme.getInstance().getColorFromIdentifier(R.color.white));
        mActivityTopToolbar = findViewById(R.id.detail_activity_header_id);
        mActivityTopToolbar.showRightButton(true);
    }


    /**
     * Wires the whole screen; needs mPresenter already set because it asks isBlogForwardable and
     * setDefaultTab, and it chooses the starting tab before the adapter is created, since the
     * adapter constructor copies that tab's list.
     */
    @Override
    public void init(@Nullable Status blog) {
        mMblog = blog;
        updateActivityHeader(blog);

        // The pinned bar's height includes the top margin; it is also the offset passed to
        // setSelectionFromTop so rows land just below the bar.
        mPinnedHeadViewHeight =
                mActivity.getResources().getDimensionPixelSize(R.dimen.detail_weibo_mid_tab_height) +
                        mActivity.getResources().getDimensionPixelSize(R.dimen.detail_margin_top);
        mLoadMoreHeightFromDimen = mActivity.getResources().getDimensionPixelSize(R.dimen.loadmore_item_height);
        mToolBarHeightFromDimen = mActivity.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        // The footer height has to be computed before initAndAddFooter creates the footer view
        // with it.
        mFooterHeight = mToolBarHeightFromDimen + mActivity.getResources().getDimensionPixelSize(
                R.dimen.detail_margin_top);
        int statusBarHeight = WBSystemUtils.getStatusBarHeight(mActivity.getApplicationContext());
        mLoadingHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.detail_tab_loading_height);

        mTheme = Theme.getInstance();
        mHeadView = createHeaderView();

        mHeadView.setCheckedChangeListener(this);
        mHeadView.setOnFavoriteListener(this);
        mHeadView.setActivity(mActivity);

        mPdView = (PullDownView) findViewById(R.id.pd_blog_list);
        mPdView.setUpdateHandle(this);
        mPdView.setEnable(false);

        mFlPinnedMiddleTabContainer = findViewById(R.id.rl_middle_tab_container);
        mPinnedHeadView = (DetailWeiboMiddleTab) findViewById(R.id.middleTab);

        mSelectOrderHeadView = (DetailOrderSelectHeaderView) findViewById(R.id.middletably_expend);
        mSelectOrderHeadView.setSelectStateListener(mPinnedHeadView);
        mPinnedHeadView.setVisibility(View.GONE);
        mPinnedHeadView.setCheckedChangeListener(this);
        mPinnedHeadView.updateCommentNum(0);
        mPinnedHeadView.updateForwardNum(0);
        mPinnedHeadView.updateLikedNum(0);
        mPinnedHeadView.setEnanbleSwitchTab(false);

        int screenHeight = DisplayUtils.getScreenHeight(getContext());
        mTitleHeight = getResources().getDimensionPixelSize(R.dimen.baselayout_title_height);
        // For example a 2000px screen with a 140px pinned bar, 130px title, 80px status bar and
        // 160px footer leaves 1490px for rows.
        mScreenMaxHeight =
                screenHeight - mPinnedHeadViewHeight - mTitleHeight - statusBarHeight - mFooterHeight;

        // Each load-more row gets a fixed row height so the footer arithmetic can subtract
        // mLoadMoreHeightFromDimen for it.
        for (int i = 0; i < mLoadmoreItem.length; i++) {
            mLoadmoreItem[i] = new CommonLoadMoreImageView(mActivity);
            mLoadmoreItem[i].setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                    mLoadMoreHeightFromDimen));

        }

        // A single empty-state row built once and reused for every tab; setEmptyGuideView rewrites
        // its text each time it is shown.
        DetailWeiboViewFactory.ItemData itemData = new DetailWeiboViewFactory.ItemData();
        itemData.type = 4;
        mEmpteItemView = DetailWeiboViewFactory.getViewInListView(mActivity, itemData);

        mListView = (ListView) findViewById(R.id.tweet_list);

        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mHeadView != null) {
                    int[] location = new int[2];
                    mListView.getLocationOnScreen(location);
                }
                return false;
            }
        });
        // Header order matters: the post header is list position 0 and the loading row is position
        // 1, which setLoadingShowTop relies on.
        mListView.addHeaderView(mHeadView.getLayoutView());
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        mLoadingViewRoot = inflate(mActivity, R.layout.detail_header_loading_item, null);
        mLoadingView = mLoadingViewRoot.findViewById(R.id.detail_header_loading_root);
        mListView.addHeaderView(mLoadingViewRoot);

        // setLoadingShowState calls autoLayoutFooterHeight, which returns early here because
        // mCurrentTab is still -1, so setFooterMaxHeight sets the starting footer height.
        initAndAddFooter();
        setLoadingShowState(false);
        setFooterMaxHeight(false);

        mBottomToolBar = findViewById(R.id.tweet_bottom_bar);
        mBottomToolBar.setOnClickListener(null);

        mShareView = findViewById(R.id.bottom_bar_share_ly);
        mIvShare = (ImageView) findViewById(R.id.bottom_bar_iv_share);
        mTvShare = (TextView) findViewById(R.id.bottom_bar_share_count);
        mShareView.setClickable(true);

        // The share area stays non-clickable for posts that cannot be forwarded; renderView
        // updates clickability again once the blog is loaded.
        if (mPresenter.isBlogForwardable()) {
            mShareView.setOnClickListener(this);
        } else {
            mShareView.setClickable(false);
        }

        mCmtButton = (TextView) findViewById(R.id.bottom_bar_comment);
        mCmtButton.setClickable(true);
        mCmtButton.setOnClickListener(this);

        mLikeView = findViewById(R.id.bottom_bar_like_ly);

        mLikedButton = (ImageView) findViewById(R.id.bottom_bar_like);
        mTvLike = (TextView) findViewById(R.id.bottom_bar_like_count);
        mLikeView.setLongClickable(true);
        mLikeView.setOnClickListener(this);

        Intent intent = mActivity.getIntent();
        Uri uri;
        String param;

        // A URI query "need_scroll_to_tab=1" requests the tab scroll; when the URI has no "tab"
        // parameter this value is later overwritten by the intent extra.
        if (intent != null) {
            uri = intent.getData();
            if (uri != null) {
                param = uri.getQueryParameter("need_scroll_to_tab");
                if ("1".equals(param)) {
                    mNeedScrollToTab = true;
                } else {
                    mNeedScrollToTab = false;
                }
                // The URI tab uses 1-based numbering; an unparsable value becomes 0 and falls to
                // the default case, so "abc" opens the comment tab (1).
                param = uri.getQueryParameter("tab");
                if (param != null) {
                    int tab = 0;
                    try {
                        tab = Integer.parseInt(param);
                    } catch (Exception e) {
                        tab = 0;
                    }
                    //首页跳过来时的tab顺序, 1 转发 2评论 3赞 4评论审核, 客户端tab顺序0转发 1评论 2赞 3评论审核
                    switch (tab) {
                        case 1:
                            mCurrentTab = 0;
                            break;
                        case 2:
                            mCurrentTab = 1;
                            break;
                        case 3:
                            mCurrentTab = 2;
                            break;
                        case 4:
                            mCurrentTab = 3;
                            break;
                        default:
                            mCurrentTab = 1;
                            break;
                    }
                    isFromSummaryZone = true;
                }
            }

        }

        // Without a URI tab the start tab is chosen in order: intent extra KEY_TAB, then the
        // blog's comment and repost counts, then the stored config.
        if (!isFromSummaryZone) {
            // KEY_TAB only accepts 0, 1 or 2; any other value, including the approval tab 3,
            // becomes the comment tab.
            if (intent.hasExtra("KEY_TAB")) {
                mCurrentTab = intent.getIntExtra("KEY_TAB", 1);
                if (mCurrentTab != 1 &&
                        mCurrentTab != 0 &&
                        mCurrentTab != 2) {
                    mCurrentTab = 1;
                }
            } else if (mMblog != null && (mMblog.getComments_count() != 0 || mMblog.getReposts_count() != 0)) {
                // 有附加评论或转发，默认显示评论列表
                if (mMblog.getComments_count() == 0 && StaticInfo.isLoginUser() && mMblog.isPublic()) {
                    // 如果没有附加评论，且自己是登录用户，且是可转发，则默认是显示转发列表
                    mCurrentTab = 0;
                } else {
                    mCurrentTab = 1;
                }
            } else {
                // 取默认配置
                mCurrentTab = configCurrentTab(
                        SharePrefManager.getDefaultSystemInstance(mActivity)
                                .getInt("PREFS_KEY_CONFIG_TAB", 0));

                // Read as (not forwardable and forward tab) or (blog not public); either case
                // falls back to the comment tab.
                if (!mPresenter.isBlogForwardable() &&
                        mCurrentTab == 0
                        || mMblog != null && !mMblog.isPublic()) {
                    mCurrentTab = 1;
                }

            }
        }

        // The adapter constructor copies the current tab's list from the presenter, so mCurrentTab
        // must be final by this point.
        mAdapter = new WeiboListAdapter();

        mListView.setAdapter(mAdapter);
        // Weak references let the static CommentReceiver reach the adapter and list without
        // keeping this view alive after it is gone.
        mRefAdapter = new WeakReference<>(mAdapter);
        mRefListView = new WeakReference<>(mListView);

        // The summary-zone URI already decided mNeedScrollToTab, so the intent extra only applies
        // otherwise; the product scroll flag is read in both cases.
        if (intent != null) {
            if (!isFromSummaryZone) {
                mNeedScrollToTab = intent.getBooleanExtra("KEY_NEED_SCROOLTAB", false);
            }
            mNeedScrollToProduct = intent.getBooleanExtra("KEY_SCROOL_TO_PRODUCT", false);
        }

        mPresenter.setDefaultTab(mCurrentTab);
        // Created last so doResume, which registers it, must come after init.
        commentReceiver = new CommentReceiver(mRefAdapter, mRefListView);
    }

    /**
     * 配置值 1 转发 2 赞 3 有赞时为赞，其余为评论
     */
    private int configCurrentTab(int config) {
        // For example config 3 on a post with 0 likes returns 1, while any unknown config value
        // also returns the comment tab.
        switch (config) {
            case 1:
                return 0;
            case 2:
                return 2;
            case 3:
                if (mMblog != null && mMblog.attitudenum > 0) {
                    return 2;
                }
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Loads themed colors and drawables; updateBottomButtonsView and setLikedIcon use these
     * fields, so this must run before them.
     */
    @Override
    public void initSkin() {
        mCommentTextColor =
                mTheme.getColorFromIdentifier(R.color.detail_bottom_bar_comment_text_color);
        mCommentTextDisabledColor =
                mTheme.getColorFromIdentifier(R.color.detail_bottom_bar_comment_text_disable_color);
        mUnLikeDrawable = mTheme.getDrawableFromIdentifier(R.drawable.bottom_icon_unlike);
        mUnLikeDisableDrawable = mTheme.getDrawableFromIdentifier(R.drawable.bottom_icon_unlike_disable);
        mLikeDrawable = mTheme.getDrawableFromIdentifier(R.drawable.bottom_icon_like);
        mLikeDisableDrawable = mTheme.getDrawableFromIdentifier(R.drawable.bottom_icon_unlike_disable);

        mPdView.initSkin();

        mHeadView.getLayoutView().setBackgroundDrawable(
                Utils.getGlobalBackground(mActivity.getApplicationContext()));

        mLoadingView.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(
                R.drawable.statusdetail_comment_background_middle));

        for (int i = 0; i < mLoadmoreItem.length; i++) {
            mLoadmoreItem[i].initSkin(R.drawable.detail_list_background_end,
                    R.color.main_content_subtitle_text_color);
        }

        mBottomToolBar.setBackgroundDrawable(
                mTheme.getDrawableFromIdentifier(R.drawable.statusdetail_toolbar_background));

        // Before a blog is loaded the like icon shows the plain unliked state.
        if (mMblog != null) {
            setLikedIcon(mMblog.getAttitudes_status() == 1, mMblog.getLikeAttitudeType());
        } else {
            setLikedIcon(false, 0);
        }



    }

    /**
     * Runs once the blog is loaded; the order matters because initSkin fills the colors used by
     * updateBottomButtonsView and refreshUI may start the first list load.
     */
    @Override
    public void renderView(@NonNull Status status, boolean needRefresh) {
        mMblog = status;
        changeTitle();
        mShareView.setClickable(mPresenter.isBlogForwardable());
        mPdView.setEnable(true);
        // 微博刷新
        mHeadView.setUiDisplay(status, mPresenter.isNew(), false);
        mHeadView.getMiddleTabView().setSelectedTab(mCurrentTab);

        // Both the header tab and the pinned tab hide the forward entry for non-forwardable posts
        // and in share mode.
        if (!mPresenter.isBlogForwardable()) {
            mHeadView.setIsHiddenRedirect(true);
            mPinnedHeadView.setIsHiddenRedirect(true);
        }

        if (mPresenter.getShareMode()) {
            mHeadView.setIsHiddenRedirect(true);
            mPinnedHeadView.setIsHiddenRedirect(true);
        }

        // The approval tab is shown only for the viewer's own post when the feature flag and the
        // post's approval setting are both on.
        if (mCommentApprovalEnable && FeedBizHelper.isMyBlog(mMblog) && FeedBizHelper.isBlogCommentApprovalEnable(mMblog)) {
            mHeadView.setIsShowCommentApproval(true);
            mPinnedHeadView.setApprovalCommentVisibility(View.VISIBLE);
        } else {
            mHeadView.setIsShowCommentApproval(false);
            mPinnedHeadView.setApprovalCommentVisibility(View.GONE);
        }

        mPinnedHeadView.setEnanbleSwitchTab(true);
        mPinnedHeadView.updateUi(status);
        mPinnedHeadView.setSelectedTab(mCurrentTab);

        // Footer at full height first, so the list has room to put the first tab row under the
        // pinned bar.
        if (mNeedScrollToTab) {
            mNeedScrollToTabFirst = true;
            setFooterMaxHeight(false);
            setListViewSelection(0);
        }

        scrlloToProductList();

        initSkin();
        refreshUI(needRefresh);
        updateBottomButtonsView();

    }

    /**
     * Delayed by 100ms so the header has been laid out and can report where its product list sits.
     */
    private void scrlloToProductList() {
        if (mNeedScrollToProduct && !mMblog.getProducts().isEmpty()) {
            postDelayed(() -> {
                int listViewPositionY = mHeadView.getProductListViewPositionY();
                if (listViewPositionY != 0) {
                    // A negative top offset scrolls the header up by that many pixels, putting the
                    // product list at the top; 0 means no position was reported, so nothing
                    // scrolls.
                    mListView.setSelectionFromTop(0, -listViewPositionY);
                }
            }, 100);
        }
    }

    /**
     * Hides the avatar and shows a fixed title at 17dp text size.
     */
    private void changeTitle() {
        mActivityTopToolbar.getAvatarView().setVisibility(View.GONE);
        mActivityTopToolbar.getTitleText().setText(getMidTitle());
        mActivityTopToolbar.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        mIsUserHeader = false;
    }

    /**
     * Posts with a topic id get the topic title; everything else, including a null blog, gets the
     * plain post title.
     */
    public String getMidTitle() {
        if (mMblog != null && !TextUtils.isEmpty(mMblog.getTopicId())) {
            return titleTopic;
        }
        return titleBlog;
    }

    public void updateActivityHeader(Status blog) {
        if (blog != null) {
            changeTitle();
        }
    }

    /**
     * Returns early with no blog. Clearing the adapter's error means the next empty render shows
     * the no-data prompt instead of the network message.
     */
    public void refreshUI(boolean reload) {
        if (mMblog == null) {
            return;
        }
        // The header picture is loaded only when the header is meant to stay on screen.
        if (mHeadView.isNeedRefreshPicture() && !mNeedScrollToTab) {
            mHeadView.refreshPicture();
        }

        // A blog missing its user, avatar URL or created date is fetched again from the network,
        // unless the screen is jumping to the tab.
        if(!mNeedScrollToTab && (mMblog.getUser() == null || TextUtils.isEmpty(mMblog.getUser().getProfileImageUrl()) || mMblog.getCreatedDate() == null)) {
            mPresenter.getSrcBlogFromNet(mMblog.getId());
        }

        mPresenter.reloadCRnum();
        mAdapter.setThrowable(null);

        if (reload) {
            reloadList(mCurrentTab);
        }

    }

    /**
     * Asks the current tab's presenter, so it must not be called while mCurrentTab is -1.
     */
    private boolean isEndPage() {
        return mPresenter.getListPresenter(mCurrentTab).isEndPage();
    }

    /**
     * 加载当前页最后一个Item，表示加载更多，滚动到底通知此方法加载
     */
    private void loadMore() {
        if (isEndPage()) {
            return;
        }
        // Switched back to normal mode in finishLoadingList, but only when the finished load
        // belongs to the tab being shown.
        mLoadmoreItem[mCurrentTab].setLoadingMode();
        loadList(mCurrentTab, getPage() + 1);
    }

    /**
     * 从第一页重新加载
     */
    @Override
    public void reloadList(int tab) {
        loadList(tab, 1);
    }

    private void loadList(int tab, int page) {
        mPresenter.loadList(tab, page);
    }

    /**
     * Scans the current tab's list for a main floor comment (type 0) with this id; plain
     * JsonComment lists never match, and only the first match is used.
     */
    @Override
    public void anchorItem(@NonNull String commentId) {
        for (int i = 0; i < getList(mCurrentTab).size(); i++) {
            Object object = getList(mCurrentTab).get(i);
            if (object instanceof FloorCommentViewData) {
                final FloorCommentViewData data = (FloorCommentViewData) object;
                if (data.getComment() != null && data.getType() == 0 &&
                        data.getComment().getId().equals(commentId)) {
                    // Adds the header rows so the adapter index becomes a ListView position.
                    mListView.setSelectionFromTop(i + mListView.getHeaderViewsCount(), ANCHOR_OFFSET);
                    // The 400ms delay lets the list lay out the new rows, because highlightItem
                    // only walks children that are already attached.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            highlightItem(data.getComment());
                        }
                    }, 400);
                    return;
                }
            }
        }
    }

    /**
     * Runs on the main looper after pending layout; every visible row whose JsonComment id matches
     * is highlighted, not just the first.
     */
    @SuppressWarnings("unchecked")
    private void highlightItem(@NonNull final JsonComment comment) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final int count = mListView.getChildCount();
                View child = null;
                for (int i = 0; i < count; i++) {
                    child = mListView.getChildAt(i);
                    if (child instanceof IItemChanger) {
                        IItemChanger changer = (IItemChanger) child;
                        if (changer.getData() instanceof JsonComment) {
                            JsonComment c = (JsonComment) changer.getData();
                            if (comment.getId().equals(c.getId())) {
                                // Sub-comment rows and "more" rows are highlighted with a null
                                // drawable, the others with the comment cell background color.
                                if (child instanceof DetailWeiboSubCommentItemView
                                        || child instanceof FloorChildCommentMoreItemView) {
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

    @Override
    public boolean isUserHeader() {
        return mIsUserHeader;
    }

    @Override
    public void onFavorited(boolean anim) {
        mPresenter.onFavorite(anim);
    }

    /**
     * Registration here is undone in doPause; a resume without a matching pause would register the
     * same receivers again.
     */
    @Override
    public void doResume() {
        if (mHeadView != null) {
            int[] location = new int[2];
            mListView.getLocationOnScreen(location);
            mHeadView.doResume();
        }
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mCommentCardReceiver,
                new IntentFilter("consume_hot_comment_card_action"));

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_comment");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(commentReceiver, filter);
    }

    /**
     * Reloads the list through the presenter when a hot comment card is consumed for this same
     * post id, matched against the intent extra "mid".
     */
    private BroadcastReceiver mCommentCardReceiver = new BaseBroadcastReceiver() {
        @Override
        public boolean onSyncReceive(WeiboContext weiboContext, Intent intent) {
            if (intent != null &&
                    "consume_hot_comment_card_action".equals(intent.getAction())
                    && mPresenter.getBlog() != null && mPresenter.getBlog()
                    .getId()
                    .equals(intent.getStringExtra("mid"))) {
                mPresenter.refreshList("com.sina.weibo.action.POST_COMMENT");
            }
            return super.onSyncReceive(weiboContext, intent);
        }

        @Override
        public void onAsyncReceive(WeiboContext weiboContext, Intent intent) {
        }
    };

    /**
     * Adapter
     */
    private class WeiboListAdapter extends BaseAdapter {
        /**
         * The adapter's copy of the current tab's list, rebuilt from the presenter on every
         * notifyDataSetChanged.
         */
        private List<Object> mAdapterList;
        private Throwable throwable;
        /**
         * True when every hot item is already displayed (displayed total at least the total hot
         * count); the entrance row then shows "all" wording in gray and ignores touches.
         */
        private boolean isCommentLittle = false;
        private boolean isRepostLittle = false;

        /**
         * Lets only one floor comment row hold the pressed highlight at a time; resetTouchingState
         * clears it on tab switch.
         */
        private boolean isFloorCommentTouching = false;

        public void resetTouchingState() {
            isFloorCommentTouching = false;
        }

        /**
         * Filling the list in the constructor requires mPresenter and mCurrentTab to be ready.
         */
        private WeiboListAdapter() {
            super();
            mAdapterList = new ArrayList<>();
            loadList();
        }

        private void setThrowable(Throwable throwable) {
            this.throwable = throwable;
        }

        /**
         * Matches cmtid on main floor comments (type 0) and returns an index into mAdapterList
         * without header offset, or -1 when nothing matches.
         */
        public int getPositionById(String commendId) {
            if (mAdapterList != null) {
                for (int i = 0; i < mAdapterList.size(); i++) {
                    if (mAdapterList.get(i) instanceof FloorCommentViewData) {
                        FloorCommentViewData data = (FloorCommentViewData) mAdapterList.get(i);
                        JsonComment comment = data.getComment();
                        if (comment != null && data.getType() == 0 && commendId.equals(comment.cmtid)) {
                            return i;
                        }
                    }
                }
            }
            return -1;

        }

        /**
         * Returns 1 while the first page loads with no data (one placeholder row), 1 for an empty
         * list (the empty-state row), and otherwise the data rows plus a trailing slot, plus one
         * more when the hot entrance row is inserted.
         */
        @Override
        public int getCount() {
            if (mPresenter.getListPresenter(mCurrentTab).isTaskRunning() && getPage() == 1
                    && getList(mCurrentTab).isEmpty()) {
                return 1;
            } else if (mAdapterList == null) {
                return 0;
            } else if (mAdapterList.size() == 0) {
                return 1;
            } else {
                if (showHotEntrance()) {
                    return mAdapterList.size() + 2;
                } else {
                    return mAdapterList.size() + 1;
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Positions at or past the data size are the entrance, load-more or empty slots and return
         * null.
         */
        @Override
        public Object getItem(int position) {
            if (position < mAdapterList.size()) {
                return mAdapterList.get(position);
            } else {
                return null;
            }
        }

        /**
         * Must stay above the largest type returned by getItemViewType (15).
         */
        @Override
        public int getViewTypeCount() {
            return 23;
        }

        /**
         * -1 is AdapterView's ignore type, so those rows (load-more, empty, entrance and unmapped
         * types) are never handed back for recycling.
         */
        @Override
        public int getItemViewType(int position) {
            if (mAdapterList == null || mAdapterList.isEmpty()) {
                return -1;
            } else if (position == mAdapterList.size() && position != 0) {
                if (showHotEntrance()) {
                    if (mAdapterList.get(position - 1) instanceof JsonComment) { //评论的评论入口
                        return 1;
                    } else if (mAdapterList.get(position - 1) instanceof ForwardListItem) { //转发的评论入口
                        return 2;
                    } else {
                        return -1;
                    }
                } else {
                    return -1;
                }
            } else if (position < mAdapterList.size()) {
                Object item = mAdapterList.get(position);
                // Floor comment types map to view types 5, 6, 7, 8, 12, 13, 15 and 4; other floor
                // types fall through to -1.
                if (item instanceof FloorCommentViewData) {
                    switch (((FloorCommentViewData) item).getType()) {
                        case 0:
                            return 5;
                        case 1:
                            return 6;
                        case 2:
                            return 7;
                        case 4:
                            return 8;
                        case 6:
                            return 12;
                        case 7:
                            return 13;
                        case 8:
                            return 15;
                        case 9:
                            return 4;
                        default:
                            break;
                    }
                } else if (item instanceof JsonComment) {
                    return 1;
                } else if (item instanceof ForwardListItem) {
                    return 2;
                } else if (item instanceof JsonUserInfo) {
                    return 3;
                }
            }
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row layout for size 10 with a hot entrance after 3 hot items: positions 0-2 are hot,
            // 3 is the entrance, 4-10 show items 3-9, and 11 is load-more. Without an entrance,
            // position 10 is load-more or, with no data, the empty row.
            int adasize = mAdapterList.size();
            // 点击加载更多监听
            if (position == adasize + 1) {
                setLoadMoreItem();
                convertView = mLoadmoreItem[mCurrentTab];
            } else if (position == adasize && !showHotEntrance()) {
                // Reached for an empty list because getCount returned 1 and position 0 equals size
                // 0.
                if (getList(mCurrentTab).isEmpty() || isLikeListEmpty()) {
                    convertView = mEmpteItemView;
                    // With no error the empty row either hides behind the visible loading row or
                    // shows the per-tab "no data" text; with an error it shows the network
                    // message.
                    if (throwable == null) {
                        // 正在加载
                        if (mLoadingView.getVisibility() == View.VISIBLE) {
                            convertView.setVisibility(View.GONE);
                        } else {
                            switch (mCurrentTab) {
                                case 0:
                                    setEmptyGuideView(
                                            mActivity.getString(R.string.detail_no_retweet_data),
                                            null, null, false);
                                    break;
                                case 1:
                                    setEmptyGuideView(
                                            mActivity.getString(R.string.detail_no_comment_data),
                                            null, null, false);
                                    break;
                                case 2:
                                    setEmptyGuideView(
                                            mActivity.getString(R.string.detail_no_like_data),
                                            null, null, false);
                                    break;
                                case 3:
                                    setEmptyGuideView(
                                            mActivity.getString(R.string.no_approval_comment_data),
                                            null, null, false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // 网络问题
                        dealNetException(throwable);
                    }
                } else {
                    setLoadMoreItem();
                    convertView = mLoadmoreItem[mCurrentTab];
                }
            } else {
                // Item rows are built by DetailWeiboViewFactory from prepareItemData; the int
                // passed is the factory's row type, which differs from the floor comment type.
                final ListContract.Presenter listPresenter = mPresenter.getListPresenter(mCurrentTab);
                HotItemData mHotItemData;
                mHotItemData = listPresenter.getHotItemData();
                switch (mCurrentTab) {
                    case 1:
                    case 3:
                        // Comment and approval tabs use floor comment rows when the presenter is a
                        // FloorCommentListPresenter, or plain comment rows when it is a
                        // CommentListPresenter.
                        if (listPresenter instanceof FloorCommentListPresenter
                                && mAdapter.getItem(position) instanceof FloorCommentViewData) {
                            final FloorCommentViewData item =
                                    (FloorCommentViewData) mAdapter.getItem(position);
                            switch (item.getType()) {
                                case 0:
                                    // The last row is flagged as the end only when it is the last
                                    // data row and the presenter reports the end page.
                                    convertView = DetailWeiboViewFactory.getViewInListView(mActivity,
                                            prepareItemData(position,
                                                    5,
                                                    convertView,
                                                    position == adasize - 1 && isEndPage()));
                                    final FloorCommentViewData data =
                                            (FloorCommentViewData) mAdapterList.get(position);
                                    FloorCommentItemView commentItemView =
                                            (FloorCommentItemView) convertView;

                                    // Listeners are attached on every getView because convertView
                                    // may be a recycled row bound to another comment; each closure
                                    // captures this row's data and position.
                                    commentItemView.addLikedListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!StaticInfo.isLoginUser()) {
                                                StaticInfo.gotoLoginActivity(mActivity);
                                                return;
                                            }
                                            mPresenter.likeComment(data.getComment());
                                        }
                                    });
                                    // Captured so the touch-up handler can pass this exact row
                                    // into onItemClick.
                                    final View currentView = convertView;
                                    final int commentPosition = position;
                                    commentItemView.addCommentListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (listPresenter instanceof FloorCommentListPresenter) {
                                                ((FloorCommentListPresenter) listPresenter)
                                                        .postComment(commentPosition, mMblog);
                                            }
                                        }
                                    });
                                    // Touch down highlights the row unless another floor row is
                                    // already pressed; touch up clears it and, when the row asks
                                    // for it, forwards a click with the header count added so it
                                    // follows the normal onItemClick path.
                                    commentItemView.setOnCommentItemTouchListener(
                                            new OnCommentItemTouchListener() {
                                                @Override
                                                public boolean onItemTouchDown(String commentId) {
                                                    if (isFloorCommentTouching) {
                                                        return false;
                                                    }
                                                    isFloorCommentTouching = true;
                                                    setItemHighLight(commentId, true);
                                                    return true;
                                                }

                                                @Override
                                                public void onItemTouchUp(String commentId,
                                                                          boolean isDrawBackground,
                                                                          int x) {
                                                    isFloorCommentTouching = false;
                                                    setItemHighLight(commentId, false);
                                                    if (isDrawBackground) {
                                                        onItemClick(mListView, currentView,
                                                                commentPosition + mListView
                                                                        .getHeaderViewsCount(), 0);
                                                    }
                                                }
                                            }
                                    );
                                    break;
                                case 1:
                                    FloorCommentViewData data1 =
                                            (FloorCommentViewData) mAdapterList.get(position);
                                    // Floor type 1 rows get the divider flag that loadList may
                                    // have turned off, instead of an end flag.
                                    convertView = DetailWeiboViewFactory.getViewInListView(mActivity,
                                            prepareItemData(position,
                                                    11,
                                                    convertView, data1.isShowDivider()));
                                    break;
                                case 2:
                                    convertView = DetailWeiboViewFactory.getViewInListView(mActivity,
                                            prepareItemData(position,
                                                    7,
                                                    convertView,
                                                    position == adasize - 1 && isEndPage()));
                                    ((FloorChildCommentMoreItemView)convertView).setIsFromDetailWeibo(true);
                                    break;
                                case 4:
                                    convertView = DetailWeiboViewFactory.getViewInListView(mActivity,
                                            prepareItemData(position,
                                                    8,
                                                    convertView,
                                                    position == adasize - 1 && isEndPage()));
                                    // The floor presenter must implement the filter listener; the
                                    // same listener drives both the in-list filter header and the
                                    // pinned order selector.
                                    FloorCommentHeaderView.OnFilterSelectedListener listener =
                                            (FloorCommentHeaderView.OnFilterSelectedListener) listPresenter;
                                    ((FloorCommentHeaderView) convertView)
                                            .setOnFilterSelectedListener(listener);
                                    mSelectOrderHeadView.setFloorCommentListener(
                                            listener,
                                            mAdapterList.get(position));
                                    break;
                                case 5:
                                    convertView = DetailWeiboViewFactory.getViewInListView(mActivity,
                                            prepareItemData(position,
                                                    9,
                                                    convertView,
                                                    position == adasize - 1 && isEndPage()));
                                    break;
                                case 6:
                                    convertView = DetailWeiboViewFactory.getViewInListView(mActivity,
                                            prepareItemData(position,
                                                    12,
                                                    convertView,
                                                    position == adasize - 1 && isEndPage()));
                                    break;
                                case 7:
                                    convertView = DetailWeiboViewFactory.getViewInListView(mActivity,
                                            prepareItemData(position,
                                                    13,
                                                    convertView,
                                                    position == adasize - 1 && isEndPage()));
                                    // The button bar posts a reply as a new main floor comment
                                    // (type 0) built from this row's comment.
                                    final View currentItemView = convertView;
                                    ((CommentButtonsView) convertView)
                                            .setClickCommentListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (!(listPresenter instanceof FloorCommentListPresenter)) {
                                                        return;
                                                    }
                                                    int count = mListView.getChildCount();
                                                    View tempView;
                                                    boolean flag = false;
                                                    for (int len = (count - 1); len >= 0; len--) {
                                                        tempView = mListView.getChildAt(len);
                                                        if (tempView != null
                                                                && tempView
                                                                == currentItemView) {
                                                            flag = true;
                                                        }
                                                        if (flag
                                                                && tempView instanceof
                                                                FloorCommentItemView) {
                                                            break;
                                                        }
                                                    }
                                                    ((FloorCommentListPresenter) listPresenter)
                                                            .postComment(
                                                                    new FloorCommentViewData(
                                                                            0,
                                                                            item.getComment()),
                                                                    mMblog);
                                                }
                                            });
                                    ((CommentButtonsView) convertView).setClickLikeListener(
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (!StaticInfo.isLoginUser()) {
                                                        StaticInfo.gotoLoginActivity(mActivity);
                                                        return;
                                                    }
                                                    mPresenter.likeComment(item.getComment());
                                                }
                                            }
                                    );
                                    ((CommentButtonsView) convertView).setClickForwardListener(
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (!(listPresenter instanceof FloorCommentListPresenter)) {
                                                        return;
                                                    }
                                                    if (!StaticInfo.isLoginUser()) {
                                                        StaticInfo.gotoLoginActivity(mActivity);
                                                        return;
                                                    }
                                                    ((FloorCommentListPresenter) listPresenter)
                                                            .forwardComment(mMblog, item.getComment());
                                                }
                                            }
                                    );
                                    ((CommentButtonsView) convertView).setApproveCommentListener(
                                            new AbsCommentButtonsView.ApproveCommentListener() {
                                                @Override
                                                public void onCommentApproveFailed(
                                                        JsonComment jsonComment) {
                                                    // A failed approval shows the blog's pending count
                                                    // plus one on both tab bars; mMblog's count is not
                                                    // changed here.
                                                    int count = mMblog.getPendingApprovalCount() + 1;
                                                    mHeadView.getMiddleTabView().updateApprovalCommentCount(count);
                                                    mPinnedHeadView.updateApprovalCommentCount(count);
                                                }
                                            }
                                    );
                                    ((CommentButtonsView) convertView)
                                            .setIsInApprovalCommentList(mCurrentTab == 3);
                                    break;
                                case 8:
                                    // Post rows inside the comment list are shown without their
                                    // title menu.
                                    convertView = DetailWeiboViewFactory.getViewInListView(mActivity,
                                            prepareItemData(position,
                                                    15,
                                                    convertView,
                                                    position == adasize - 1 && isEndPage()));
                                    ((MBlogListItemView) convertView).removeTitleMenuView();
                                    break;
                                case 9:
                                    convertView = DetailWeiboViewFactory.getViewInListView(mActivity,
                                            prepareItemData(position,
                                                    4,
                                                    convertView,
                                                    position == adasize - 1 && isEndPage()));
                                    break;
                                default:
                                    convertView = null;
                                    break;
                            }
                        } else if (listPresenter instanceof CommentListPresenter) {

                            // Recomputed on each comment row so the entrance row text matches the
                            // current hot data.
                            if (mHotItemData.getHotDisplayTotal() < mHotItemData.getTotalHotNum()) {
                                isCommentLittle = false;
                            } else {
                                isCommentLittle = true;
                            }

                            // 评论的评论入口item数据
                            int perPosition = getRelatedItemCount();
                            // With 2 related rows and 3 hot rows the entrance sits at position 5;
                            // later positions are shifted down by one so they index mAdapterList
                            // again.
                            if (position == perPosition + getHotItemCount() && showHotEntrance()) {
                                convertView = getCommentEntranceItemView();
                            } else {
                                if (showHotEntrance()) {
                                    if (position > perPosition + getHotItemCount()) {
                                        position -= 1;
                                    }
                                }
                                convertView = DetailWeiboViewFactory.getViewInListView(mActivity,
                                        prepareItemData(position, 1,
                                                convertView, position == adasize - 1 && isEndPage()));

                                final JsonComment item = (JsonComment) getItem(position);
                                CommentItemView commentItemView = (CommentItemView) convertView;
                                commentItemView.addLikedListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!StaticInfo.isLoginUser()) {
                                            StaticInfo.gotoLoginActivity(mActivity);
                                            return;
                                        }
                                        mPresenter.likeComment(item);
                                    }
                                });

                                // Rows from the first hot row up to the entrance, here 2 to 4, are
                                // marked as the hot area.
                                if (showHotEntrance() && position >= perPosition) {
                                    if (position < getHotItemCount() + perPosition) {
                                        commentItemView.setmIsHotArea(true);
                                    }
                                }
                            }

                        } else {
                            // A presenter of neither type gets an empty placeholder view.
                            convertView = new View(getContext());
                        }
                        break;
                    case 0:
                    // The forward tab has no related rows, so its hot entrance sits right after
                    // the hot items, at position getHotItemCount().
                    if (mHotItemData.getHotDisplayTotal() < mHotItemData.getTotalHotNum()) {
                        isRepostLittle = false;
                    } else {
                        isRepostLittle = true;
                    }

                    // 热门转发的入口
                    if (position == getHotItemCount() && showHotEntrance()) {
                        convertView = getForwardEntranceItemView();
                    } else {
                        if (showHotEntrance()) {
                            // 当热转进入评论存在并且处于热门位置之后，因为热转进入评论占一个位置，需要减去一，
                            // 和其它类型评论（平时评论，热门评论，平时转发，热门转发）保持对齐
                            if (position > getHotItemCount()){
                                position -= 1;
                            }
                        }
                        // Forward rows decide the end by the cursor being 0 rather than by
                        // isEndPage.
                        convertView = DetailWeiboViewFactory.getViewInListView(mActivity,
                                prepareItemData(position, 2, convertView,
                                        position == adasize - 1 && mForwardList_NextCursor == 0));
                    }
                        break;
                    case 2:
                        // Like rows only check for the last position; the like tab has no hot
                        // entrance or shift.
                        convertView = DetailWeiboViewFactory.getViewInListView(mActivity,
                                prepareItemData(position, 3, convertView,
                                        position == adasize - 1));
                        break;
                    default:
                        convertView = null;
                        break;
                }

            }
            return convertView;
        }

        /**
         * Built fresh each call rather than recycled, from the comment tab's hot data.
         */
        private View getCommentEntranceItemView() {
            final HotItemData mHotItemData = mPresenter.getListPresenter(1).getHotItemData();
            View convertView = View.inflate(mActivity, R.layout.hot_enter_view, null);
            convertView.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.hotcomment_background));
            convertView.findViewById(R.id.feed_flag_line).setBackgroundColor(mTheme.getColorFromIdentifier(R.color.main_content_split_line_color));

            final TextView hotTextView = (TextView) convertView.findViewById(R.id.tv_hot);
            String text;
            // Without a custom description, fixed strings are used; with one, the full set shows
            // the description alone and a partial set wraps it in the "more" template.
            if (TextUtils.isEmpty(mHotItemData.getHotEntranceDesc())) {
                text = isCommentLittle ? mActivity.getString(R.string.all_hot_comments) : mActivity.getString(R.string.more_hot_comments);
            } else {
                text = isCommentLittle ? mHotItemData.getHotEntranceDesc() : String.format(mActivity.getString(R.string.more_hot_template), mHotItemData.getHotEntranceDesc());
            }
            hotTextView.setText(text);
            hotTextView.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.hotcomment_background));
            hotTextView.setTextColor(mTheme.getColorFromIdentifier(isCommentLittle ? R.color.common_gray_93 : R.color.main_link_text_color));

            // ACTION_DOWN is consumed so the highlight shows; ACTION_CANCEL restores the
            // background and falls through to return false.
            OnTouchListener listener = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            hotTextView.setBackgroundColor(mTheme.getColorFromIdentifier(R.color.timeline_clickable_text_highlighted_background));
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                            hotTextView.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.hotcomment_background));
                        default:
                            return false;
                    }
                }
            };
            if (!isCommentLittle) {
                convertView.setOnTouchListener(listener);
            }
            return convertView;
        }

        private View getForwardEntranceItemView() {
            final HotItemData mHotItemData = mPresenter.getListPresenter(0).getHotItemData();
            View convertView = View.inflate(mActivity, R.layout.hot_enter_view, null);
            convertView.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.hotcomment_background));
            // The white color set here replaces the drawable set on the line before.
            convertView.setBackgroundColor(Color.WHITE);
            convertView.findViewById(R.id.feed_flag_line).setBackgroundColor(mTheme.getColorFromIdentifier(R.color.main_content_split_line_color));

            final TextView hotTextView = (TextView) convertView.findViewById(R.id.tv_hot);
            String text;
            if (TextUtils.isEmpty(mHotItemData.getHotEntranceDesc())) {
                text = isRepostLittle ? mActivity.getString(R.string.all_hot_forward) : mActivity.getString(R.string.more_hot_forward);
            } else {
                text = isRepostLittle ? mHotItemData.getHotEntranceDesc() : String.format(mActivity.getString(R.string.more_hot_template), mHotItemData.getHotEntranceDesc());
            }
            hotTextView.setText(text);
            hotTextView.setBackgroundColor(Color.WHITE);
            hotTextView.setTextColor(mTheme.getColorFromIdentifier(isRepostLittle ? R.color.common_gray_93 : R.color.main_link_text_color));


            OnTouchListener listener = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            hotTextView.setBackgroundColor(mTheme.getColorFromIdentifier(R.color.timeline_clickable_text_highlighted_background));
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                            hotTextView.setBackgroundColor(Color.WHITE);
                        default:
                            return false;
                    }
                }
            };
            if (!isRepostLittle) {
                convertView.setOnTouchListener(listener);
            }
            return convertView;
        }

        /**
         * 把当前tab的数据拷贝到adapter的列表中
         */
        private void loadList() {
            // Cleared first so rows from the previous tab never mix with the new tab's rows.
            mAdapterList.clear();

            List<?> list;
            // Only the comment tab with a floor presenter takes the branch that prepares floor
            // rows; every other case copies the list as is.
            if (mCurrentTab != 1 || !(mPresenter.getListPresenter(1) instanceof FloorCommentListPresenter)) {
                list = getList(mCurrentTab);
            } else {
                list = ((FloorCommentListPresenter) mPresenter.getListPresenter(1)).getList();

                boolean needFilterCell = false;
                int filterIndex = -1;
                for (int i = 0; i < list.size(); i++) {
                    FloorCommentViewData viewData = (FloorCommentViewData) list.get(i);
                    // A type 5 row past index 1 turns off the divider of the row above it, which
                    // case 1 in getView then reads.
                    if (viewData.getType() == 5 && i > 1) {
                        ((FloorCommentViewData) list.get(i - 1)).setShowDivider(false);
                    }
                    if (viewData.getType() == 8 && filterIndex == -1) {
                        filterIndex = i;
                    }
                    // The order icon on the pinned tab appears only when some root comment carries
                    // a non-empty filter group.
                    if (viewData.getExtData() != null &&
                            viewData.getExtData() instanceof RootCommentObject) {
                        RootCommentObject comment = (RootCommentObject) viewData.getExtData();
                        if (!needFilterCell && comment != null && comment.getFilterGroup() != null &&
                                comment.getFilterGroup().size() > 0) {
                            needFilterCell = true;
                        }
                    }

                }

                if (mPinnedHeadView != null) {
                    mPinnedHeadView.needShowOrderIcon(needFilterCell);
                }
            }

            // On the like tab the copy stops right after the 51st row is added.
            for (Object object : list) {
                mAdapterList.add(object);
                if (mCurrentTab == 2 && mAdapterList.size() >= 3 * 17) {
                    // 赞列表最多展示51条
                    break;
                }
            }

        }

        /**
         * 设置{@link #mLoadmoreItem}的显示隐藏
         */
        private void setLoadMoreItem() {
            if (isEndPage()) {
                mLoadmoreItem[mCurrentTab].setVisibility(View.GONE);
            } else {
                mLoadmoreItem[mCurrentTab].setVisibility(View.VISIBLE);
            }
        }

        /**
         * Row data for the factory; isEnd decides end styling and isHotEnd is true for the last
         * hot row, for example position 4 with 2 related and 3 hot rows.
         */
        private DetailWeiboViewFactory.ItemData prepareItemData(int position, int type, @Nullable View convertView,
                                                                boolean isEnd) {
            DetailWeiboViewFactory.ItemData data = new DetailWeiboViewFactory.ItemData();
            data.type = type;
            data.blog = mMblog;
            data.convertView = convertView;
            data.data = mAdapterList.get(position);
            data.isForwardable = mPresenter.isBlogForwardable();
            data.readMode = mPresenter.getReadMode();
            data.showRemark = mShowRemark;
            data.suffixCode = 3;
            data.isEnd = isEnd;
            data.isHotEnd = position == (getRelatedItemCount() + getHotItemCount() - 1);
            if (data.data instanceof JsonComment) {
                JsonComment comment = (JsonComment) data.data;
                // Highlight applies only outside related-card entry, only when the presenter asks
                // for highlight and anchor and the comment id matches, and never for comment type
                // 1.
                data.isNeedHighlighted = (mPresenter.isFromRelatedCard() ? false :
                        (mPresenter.isNeedHighlightedAndArchored()
                        && mPresenter.getCommentId().equals(comment.cmtid))) &&
                        comment.getCommentType() != 1;
            }

            if (mMblog != null) {
                data.isShowBulletin = mMblog.getIsShowBulletin();
            }
            return data;
        }

        /**
         * Any change made to a presenter list becomes visible only through this call, because it
         * first rebuilds mAdapterList.
         */
        @Override
        public void notifyDataSetChanged() {
            loadList();
            super.notifyDataSetChanged();
        }

        /**
         * While the pinned bar is showing and page 1 has loaded, the list jumps back to the top of
         * the tab rows.
         */
        public void refresh() {
            notifyDataSetChanged();
            if (mPinnedHeadView.getVisibility() == View.VISIBLE && getPage() == 1) {
                if (mCurrentTab == 1 && mPresenter.getListPresenter(1) instanceof FloorCommentListPresenter) {
                    List<FloorCommentViewData> list = ((FloorCommentListPresenter) mPresenter.getListPresenter(1)).getList();
                    // A floor list whose first row is type 4 starts at row 1, so that first row is
                    // skipped; other tabs and empty lists also start at row 1.
                    if (!CollectionUtil.isEmpty(list) && list.get(0).getType() != 4) {
                        setListViewSelection(0);
                    } else {
                        setListViewSelection(1);
                    }
                } else {
                    setListViewSelection(1);
                }

            }
        }

        /**
         * Unlike refresh, this scrolls to row 0 whenever the pinned bar is visible, regardless of
         * page.
         */
        public void refreshAndSetSelection() {
            notifyDataSetChanged();
            if (mPinnedHeadView.getVisibility() == View.VISIBLE) {
                setListViewSelection(0);
            }
        }

    }

    /**
     * 接口实现
     */
    @Override
    public void updateMiddleTab(@NonNull JsonMBlogCRNum crNum) {
        // Both tab bars receive the counts; approval visibility then follows the comment manage
        // info, which must exist and have approval type 1.
        mHeadView.updateUi(crNum);
        mPinnedHeadView.updateUi(crNum.mCmNum, crNum.mRtNum, crNum.mAttitudesCount, crNum.mPendingApprovalCount);
        setShowCommentApproval(null != crNum.getCommentManageInfo() && crNum.getCommentManageInfo().getApprovalCommentType() == 1);
    }

    /**
     * Stores the total in the tab's presenter, flags the home table for update when the count rose
     * above the blog's cached count, updates both tab bars and writes the count back to mMblog;
     * for example reposts 10 becoming 12 sets the flag and the blog then holds 12.
     */
    @Override
    public void updateMiddleTabCount(int tabIndex, int count) {
        setTotal(tabIndex, count);
        switch (tabIndex) {
            case 0:
                if (count > mMblog.getReposts_count()) {
                    mPresenter.setNeedUpdateHomeTable(true);
                }
                mHeadView.getMiddleTabView().updateForwardNum(count);
                mPinnedHeadView.updateForwardNum(count);
                mMblog.setReposts_count(count);
                break;
            case 1:
                // Floor comment totals never set the home-table flag.
                if (!mPresenter.isFloorComment() && count > mMblog.getComments_count()) {
                    mPresenter.setNeedUpdateHomeTable(true);
                }
                mHeadView.getMiddleTabView().updateCommentNum(count);
                mPinnedHeadView.updateCommentNum(count);
                mMblog.setComments_count(count);
                break;
            case 2:
                if (count > mMblog.getAttitudes_count()) {
                    mPresenter.setNeedUpdateHomeTable(true);
                }
                mHeadView.getMiddleTabView().updateLikedNum(count);
                mPinnedHeadView.updateLikedNum(count);
                mMblog.setAttitudes_count(count);
                break;
            case 3:
                // With approval off, the approval tab keeps its presenter total but no label or
                // blog count changes.
                if (!mCommentApprovalEnable) {
                    break;
                } else if (count > mMblog.getPendingApprovalCount()) {
                    mPresenter.setNeedUpdateHomeTable(true);
                }
                mHeadView.getMiddleTabView().updateApprovalCommentCount(count);
                mPinnedHeadView.updateApprovalCommentCount(count);
                mMblog.setPendingApprovalCount(count);
                break;
            default:
                break;
        }
    }

    @Override
    public Object getSelectedItem() {
        return mSelectedItem;
    }

    @Override
    public void setSeletecedItem(Object selectedItem) {
        mSelectedItem = selectedItem;
    }

    /**
     * Returns the presenter's own list, so callers that remove items (deleteItemDone,
     * likeObserver) change the data the adapter copies from.
     */
    @Override
    public List<?> getList(int index) {
        return mPresenter.getListPresenter(index).getList();
    }

    @Override
    public DetailActivityToolbarView getTitleBar() {
        return mActivityTopToolbar;
    }

    @Override
    public void notifyAdapterDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A null status with a null error does nothing.
     */
    @Override
    public void mergeSingleBlog(Status status, Throwable e) {
        if (status != null) {
            mMblog = status;
            setLoadingShowState(false);
            // Summary-zone launches with a tab scroll request scroll to the tab again once the
            // full blog arrives.
            if (isFromSummaryZone && mNeedScrollToTab) {
                setListViewSelection(0);
            }

        } else if (e != null) {
            // The error is stored on the adapter and shown through the empty row on the next
            // rebuild.
            setLoadingShowState(false);
            // 网络异常
            WeiboListAdapter adapter =
                    (WeiboListAdapter) ((HeaderViewListAdapter) mListView.getAdapter())
                            .getWrappedAdapter();
            adapter.setThrowable(e);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void doPause() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mCommentCardReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(commentReceiver);
    }

    /**
     * Recomputes the row space from the current display height, which changes on rotation, and
     * resets the empty row to its dimension height.
     */
    @Override
    public void doConfigrationChanged() {
        mScreenMaxHeight =
                mActivity.getWindowManager().getDefaultDisplay().getHeight() - mPinnedHeadViewHeight
                        - mTitleHeight -
                        WBSystemUtils.getStatusBarHeight(mActivity.getApplicationContext())
                        - mFooterHeight;
        if (mEmpteItemView != null) {
            mEmpteItemView.setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(
                            R.dimen.detail_empte_height)));
        }
    }

    /**
     * Both tab bars receive the raw count, while the blog stores it clamped at 0; the like button
     * animates only when needToast is true.
     */
    @Override
    public void updateLike(boolean isLiked, int count, boolean needToast, int likeAttitudeType) {
        DetailWeiboMiddleTab topTab = mHeadView.getMiddleTabView();
        if (topTab != null) {
            topTab.updateLikedNum(count);
        }
        //更新bar的赞数目
        mPinnedHeadView.updateLikedNum(count);
        mMblog.setAttitudes_count(count < 0 ? 0 : count);
        mMblog.setAttitudes_status(isLiked ? 1 : 0);
        mMblog.setLikeAttitudeType(likeAttitudeType);
        updateLikeCount();
        setLikedIcon(isLiked, likeAttitudeType);
        if (needToast) {
            PageLikeAnimation likeAnimation = new PageLikeAnimation(1.5f, 0.8f, 1);
            mLikedButton.startAnimation(likeAnimation);
        }
    }

    /**
     * Like is disabled only when liking is forbidden and no prompt text exists; the count label
     * hides at 0.
     */
    private void updateLikeCount() {
        if (mMblog.isLikeForbidden() && TextUtils.isEmpty(mMblog.getLikeDisablePrompt())) {
            mLikeView.setEnabled(false);
            mTvLike.setVisibility(View.GONE);
        } else {
            mLikeView.setEnabled(true);
            int likedCount = mMblog.getAttitudes_count();
            if (likedCount > 0) {
                mTvLike.setVisibility(View.VISIBLE);
                mTvLike.setText(Utils.formatCount(getContext(), likedCount, mMblog, 4));
            } else {
                mTvLike.setVisibility(View.GONE);
            }
        }
    }

    /**
     * If a tab scroll is pending before any scroll happened, or the header is already off screen
     * under the pinned bar, the header is refreshed with true as its last argument and the product
     * scroll and picture load are skipped.
     */
    @Override
    public void refreshSingleBlog(@NonNull Status blog) {

        mMblog = blog;
        mPinnedHeadView.updateUi(blog);

        if ((mNeedScrollToTab && mListViewScrollState < 0) || mPinnedHeadView.getVisibility() == View.VISIBLE) {
            mHeadView.setUiDisplay(blog, mPresenter.isNew(), true);
        } else {
            mHeadView.setUiDisplay(blog, mPresenter.isNew(), false);
            scrlloToProductList();
            if (!mHeadView.isLoadPictureRunning() && mHeadView.isNeedRefreshPicture()) {
                mHeadView.refreshPicture();
            }
        }

        // The list is rebuilt, scrolled to the tab rows if pinned, and the current tab is reloaded
        // from page 1.
        if (mAdapter != null) {
            mAdapter.refreshAndSetSelection();
            reloadList(mCurrentTab);
        }
    }

    @Override
    public void release() {
        if (mHeadView != null) {
            mHeadView.doRecyle();
        }
        if (mPinnedHeadView != null) {
            mPinnedHeadView.releaseAnimationHelper();
        }
    }

    /**
     * Returns false while the attitude flag is off; otherwise true only for the like tab with an
     * empty list.
     */
    private boolean isLikeListEmpty() {
        if (!mLikeAttitudeEnable) {
            return false;
        }

        if (mCurrentTab == 2
                && getList(mCurrentTab).isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The shared empty row is reset on each call, hiding the icon and button unless this call
     * supplies them.
     */
    private void setEmptyGuideView(String info, Drawable middleDrawable, String rightInfo,
                                   boolean hasButton) {
        TextView tvInfo = (TextView) mEmpteItemView.findViewById(R.id.tvEmptyGuidePrompt);
        ImageView ivGuideImage =
                (ImageView) mEmpteItemView.findViewById(R.id.iv_empty_guide_middle_icon);
        TextView btn = (TextView) mEmpteItemView.findViewById(R.id.tv_empty_guide_right_text);
        ivGuideImage.setVisibility(View.GONE);
        btn.setVisibility(View.GONE);
        if (middleDrawable != null) {
            ivGuideImage.setImageDrawable(middleDrawable);
            ivGuideImage.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(rightInfo)) {
            btn.setText(rightInfo);
            btn.setVisibility(View.VISIBLE);
        }
        // 网络错误的提示换成界面上用的文案
        if (info.startsWith(getResources().getString(R.string.empty_prompt_bad_network))) {
            info = info.replace(getResources().getString(R.string.empty_prompt_bad_network), getResources().getString(R.string.empty_prompt_bad_network_ui));
        }
        tvInfo.setText(info);
        mEmpteItemView.setVisibility(View.VISIBLE);

        // Reapplying the current loading state reruns the footer height calculation for the new
        // empty row.
        if (mLoadingView != null) {
            setLoadingShowState(mLoadingView.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Shows the text for the root cause of the error chain.
     */
    private void dealNetException(Throwable throwable) {
        if (throwable != null) {
            setEmptyGuideView(
                    Utils.translationThrowable(mActivity.getApplicationContext(),
                                               Utils.getRootCause(throwable)),
                    null, null, true);
        }
    }

    @Override
    public void cancelLoadingList() {
        setLoadingShowState(false);
        setFooterMaxHeight(false);
        refreshAdapter();
    }

    /**
     * The loading row is shown only for the visible tab, and only on a first load or when the tab
     * is still on page 1.
     */
    @Override
    public void preLoadingList(int tab) {
        if (tab == mCurrentTab && (getList(tab).isEmpty() || getPage(tab) == 1)) {
            setLoadingShowState(true);
            refreshAdapter();
        }
    }

    @Override
    public IDetailWeiboHeaderView getHeader() {
        return mHeadView;
    }

    /**
     * 处理结果
     */
    @Override
    public void finishLoadingList(int index, Object result, Throwable e) {
        // Every finished load hides the loading row, restores the full footer and ends any
        // pull-down refresh.
        setLoadingShowState(false);
        setFooterMaxHeight(false);
        if (mPdView != null) {
            mPdView.endUpdate(new Date());
        }
        if (result != null) {
            switch (index) {
                case 0:
                    if (result instanceof ForwardList) {
                        // The cursor is kept for the forward tab's end checks in getView and
                        // onScrollStateChanged.
                        mForwardList_NextCursor = ((ForwardList) result).nextCrusor;
                        //更新数字
                        updateMiddleTabCount(0, ((ForwardList) result).getTotalNum());
                    }
                    break;
                case 1:
                    if (result instanceof JsonCommentList) {
                        JsonCommentList comments = (JsonCommentList) result;
                        //评论数大于0的时候才更新数字
                        if (comments.getTotalNum() > 0) {
                            updateMiddleTabCount(1, comments.getTotalNum());
                        }
                    } else if (result instanceof FloorCommentList) {
                        FloorCommentList comments = (FloorCommentList) result;
                        // Floor comment and approval totals update the tab even when they are 0.
                        updateMiddleTabCount(1, comments.getTotalNum());
                    }
                    break;
                case 2:
                    // 微博的赞数不超过50时才用点赞列表的总数更新
                    if (result instanceof LikedList && mPresenter.getBlog().getAttitudes_count() <= 50) {
                        updateMiddleTabCount(2, ((LikedList) result).getTotalNum());
                    }
                    break;
                case 3:
                    if (result instanceof FloorCommentList) {
                        FloorCommentList comments = (FloorCommentList) result;
                        updateMiddleTabCount(3, comments.getTotalNum());
                    }
                default:
                    break;
            }
        } else {
            // A null result zeroes the hot row count for that tab, so the adapter shows no hot
            // entrance for it.
            setHotItemCount(index, 0);
        }
        // Only the visible tab's load-more row and adapter are refreshed; other tabs pick up their
        // data when switched to.
        if (index == mCurrentTab) {
            mLoadmoreItem[mCurrentTab].setNormalMode();
            if (e != null) {
                mAdapter.setThrowable(e);
            }
            mAdapter.notifyDataSetChanged();
        }

        // Anchoring runs after the adapter rebuild so anchorItem can find the row.
        if (mPresenter.needAnchord()){
            anchorItem(mPresenter.getAnchorId());
        }

        if (index == 2) {
            updateNewLikePhoto();
        }

    }

    /**
     * The presenter is told about the like state first; the icon then shows liked or unliked, and
     * its disabled variant when liking is forbidden without a prompt.
     */
    @Override
    public void setLikedIcon(boolean isLiked, int likeAttitudeType) {
        mPresenter.updateDetailLikeOperation(isLiked, likeAttitudeType);

        boolean likeEnable = !(mMblog != null && mMblog.isLikeForbidden() &&
                TextUtils.isEmpty(mMblog.getLikeDisablePrompt()));
        if (isLiked) {
            if (likeEnable) {
                if (mLikeAttitudeEnable && (likeAttitudeType != 1)) {
                    mLikedButton.setImageDrawable(mLikeDrawable);
                } else {
                    mLikedButton.setImageDrawable(mLikeDrawable);
                }
            } else {
                mLikedButton.setImageDrawable(mLikeDisableDrawable);
            }
        } else {
            if (likeEnable) {
                mLikedButton.setImageDrawable(mUnLikeDrawable);
            } else {
                mLikedButton.setImageDrawable(mUnLikeDisableDrawable);
            }
        }
    }

    /**
     * Pushes the current like list to both tab bars so the avatars shown beside the like count
     * stay in sync.
     */
    @Override
    public void updateNewLikePhoto() {
        List<?> listUserInfo = getList(2);
        DetailWeiboMiddleTab topTab = mHeadView.getMiddleTabView();
        if (topTab != null) {
            topTab.updateNewLikedPhoto(listUserInfo);
        }
        mPinnedHeadView.updateNewLikedPhoto(listUserInfo);
    }

    /**
     * Share is hidden for closed topics and disabled when forwarding is forbidden without a prompt
     * or sharing is not allowed; the share count appears only when above 0.
     */
    @Override
    public void updateBottomButtonsView() {
        mShareView.setVisibility(View.VISIBLE);
        mShareView.setVisibility(mMblog.isClosed_topic() ? View.GONE : View.VISIBLE);
        int shareNum = 0;
        if (mMblog.isForwardForbidden() && TextUtils.isEmpty(mMblog.getRetweetDisablePrompt())
                || !mMblog.canShare()) {
            mShareView.setEnabled(false);
            mIvShare.setEnabled(false);
            mTvShare.setVisibility(View.GONE);
        } else {
            mShareView.setEnabled(true);
            mTvShare.setEnabled(true);
            mIvShare.setEnabled(true);
            mTvShare.setVisibility(View.VISIBLE);
            if (mMblog.getShareExtend().count != 0) {
                shareNum = mMblog.getShareExtend().count;
            } else {
                shareNum = 0;
            }
            if (shareNum > 0) {
                mTvShare.setVisibility(View.VISIBLE);
                mTvShare.setText(Utils.formatCount(getContext(), shareNum, mMblog, 1));
            } else {
                mTvShare.setVisibility(View.GONE);
            }
        }

        // The comment button follows the same rule as like: disabled only when forbidden and no
        // prompt text exists.
        if (mMblog.isCommentForbidden() && TextUtils.isEmpty(mMblog.getCommentDisablePrompt())) {
            mCmtButton.setEnabled(false);
            mCmtButton.setTextColor(mCommentTextDisabledColor);
        } else {
            mCmtButton.setEnabled(true);
            mCmtButton.setTextColor(mCommentTextColor);
        }

        updateLikeCount();
        setLikedIcon(mMblog.getAttitudes_status() == 1, mMblog.getLikeAttitudeType());
    }

    /**
     * 根据列表内容调整footer的高度
     */
    private void autoLayoutFooterHeight() {
        // Grows or shrinks the blank footer so that a short list can still scroll its tab rows
        // under the pinned bar.
        if (mFooterView == null || mScreenMaxHeight == 0 || mCurrentTab == -1) {
            return;
        }
        int newHeight = 0;
        // While the first load runs with no data, the footer leaves room for the loading row and
        // the hidden empty row.
        if (mEmpteItemView.getVisibility() != View.VISIBLE && mLoadingViewRoot.getVisibility() == View.VISIBLE && getList(mCurrentTab).isEmpty()) {
            // 属于"加载中"的提示
            newHeight = mScreenMaxHeight - mLoadingHeight + mFooterHeight - mEmpteItemView.getHeight();
        } else {
            newHeight = mFooterHeight;

            AbsListView mTweetListView = mListView;
            int containerHeight = 0;
            // Sums the heights of visible list children other than the header and the footer.
            for (int i = 0; i < mTweetListView.getChildCount(); ++i) {
                View child = mTweetListView.getChildAt(i);
                if (child != mHeadView && child != mFooterView &&
                        child.getVisibility() == View.VISIBLE) {
                    containerHeight += child.getHeight();
                }
            }
            // For example 1490px of space, 600px of rows and a 160px footer give 1050px.
            if (containerHeight < mScreenMaxHeight) {
                newHeight = mScreenMaxHeight - containerHeight + mFooterHeight;
            }

            // When rows exist but neither load-more nor the empty row is on screen, the load-more
            // height is subtracted, 1050 minus 120 giving 930 in the example.
            if (containerHeight > 0 && !mLoadmoreItem[mCurrentTab].isShown() &&
                    !mEmpteItemView.isShown()) {
                newHeight -= mLoadMoreHeightFromDimen;
            }
        }

        setFooterHeight(newHeight);
    }

    private int getTotal(int tab) {
        return mPresenter.getListPresenter(tab).getTotal();
    }

    private boolean showHotEntrance() {
        return mPresenter.getListPresenter(mCurrentTab).showHotEntrance();
    }

    private void setTotal(int tab, int total) {
        mPresenter.getListPresenter(tab).setTotal(total);
    }

    private void setHotItemCount(int tab, int hotItemCount) {
        mPresenter.getListPresenter(tab).getHotItemData().setHotDisplayCount(hotItemCount);
    }

    /**
     * The footer is a blank view whose height is the only thing changed afterwards.
     */
    private void initAndAddFooter() {
        mFooterView = new View(mActivity);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mFooterHeight));
        mListView.addFooterView(mFooterView);
    }

    private void setFooterHeight(int height) {
        if (mFooterView == null) {
            return;
        }
        AbsListView.LayoutParams param = (AbsListView.LayoutParams) mFooterView.getLayoutParams();
        // onScroll calls this inside the list's layout: setting an unchanged height requested
        // another layout, and so on without end.
        if (param.height == height) {
            return;
        }
        param.height = height;
        mFooterView.setLayoutParams(param);
    }

    /**
     * After a tab change the loading row will also show, so its height is taken off: 1490 plus 160
     * minus 90 gives 1560 instead of 1650.
     */
    private void setFooterMaxHeight(boolean isTabChanged) {
        // 最大高度
        if (isTabChanged) {
            setFooterHeight(mScreenMaxHeight + mFooterHeight - mLoadingHeight);
        } else {
            setFooterHeight(mScreenMaxHeight + mFooterHeight);
        }
    }

    @Override
    public int getCurrentTab() {
        return mCurrentTab;
    }
    /**
     * 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the two header rows, on the empty row or on an empty like list reload
        // everything.
        if (position - mListView.getHeaderViewsCount() < 0 || getList(mCurrentTab).isEmpty() || isLikeListEmpty()) {
            refreshUI(true);
            return;
        }
        if (view == mFooterView) { // 点击到footer了
            return;
        }
        // Converts to an adapter index; the like tab takes one more off.
        position = position - mListView.getHeaderViewsCount();
        if (mCurrentTab == 2) {
            position = position - 1;
        }
        // Offsets are measured from the related rows: with 2 related and 3 hot rows, index 5 is
        // the entrance and indexes 2 to 4 mark the hot area.
        int postion = getRelatedItemCount();
        // 点到热门入口不处理
        if (showHotEntrance() && position == postion + getHotItemCount()) {
            return;
        } else if (showHotEntrance() && position > (postion - 1) && position < (postion + getHotItemCount())) {
            //热门区域点击
            mPresenter.getListPresenter(mCurrentTab).getHotItemData().setHotArea(true);
        } else {
            mPresenter.getListPresenter(mCurrentTab).getHotItemData().setHotArea(false);
        }
        // 点击加载更多
        if (position == getList(mCurrentTab).size() + 1 && mCurrentTab != 2) {
            // The trailing slot acts as load-more, at size + 1 with a hot entrance or at size
            // without one; the like tab never loads more from a tap.
            loadMore();
        } else if (position == getList(mCurrentTab).size() && !showHotEntrance()) {
            if (mCurrentTab != 2) {
                loadMore();
            }
        } else {
            // Like rows are passed to the presenter for any user; other tabs skip past the
            // entrance row and ignore taps from users who are not logged in.
            if (mCurrentTab == 2) {
                mPresenter.getListPresenter(mCurrentTab).onItemClick(position, view, mMblog);
            } else {
                if (showHotEntrance() && position > postion + getHotItemCount()) {
                    position -= 1;
                }
                if (StaticInfo.isLoginUser()) {
                    mPresenter.getListPresenter(mCurrentTab).onItemClick(position, view, mMblog);
                }
            }
        }

    }

    /**
     * Stops any fling first so onScroll does not overwrite the saved position of the new tab; the
     * presenter may veto the switch while a load is running.
     */
    @Override
    public void onMiddleTabClick(View v, int index, int oldIndex) {
        Utils.stopScroll(mListView);
        if (mPresenter.isLoading(index, oldIndex)) {
            return;
        }
        // A real switch clears the empty row, loading row, adapter error and pressed state left by
        // the previous tab.
        if (index != oldIndex) {
            resetTabState();
        }
        mCurrentTab = index;

        switch (index) {
            case 0:
            case 1:
            case 2:
                mHeadView.getMiddleTabView().setSelectedTab(mCurrentTab);
                mPinnedHeadView.setSelectedTab(mCurrentTab);
                if (mNeedReloadComment && index == 1) {
                    mNeedReloadComment = false;
                    mAdapter.refreshAndSetSelection();
                    reloadList(index);
                    setLoadingShowTop();
                }
                // A tab with no data reloads from page 1 and puts the loading row under the pinned
                // bar.
                if (getList(index).isEmpty()) {
                    mAdapter.refreshAndSetSelection();
                    reloadList(index);
                    setLoadingShowTop();
                } else {
                    // Switching to a tab with data restores its saved scroll row; the first visit
                    // to the like tab instead goes to the reload branch below.
                    if (index != oldIndex &&
                            (index != 2 || !mIsFirstShowLikedTab)) {
                        mAdapter.notifyDataSetChanged();
                        if (mPinnedHeadView.getVisibility() == View.VISIBLE) {
                            if (mSelections[mCurrentTab] == 0) {
                                setListViewSelection(0);
                            } else {
                                setListViewSelection(mSelections[mCurrentTab]);
                            }
                        }
                    } else {
                        // Tapping the current comment tab while pinned toggles the order selector
                        // when it has an order icon; other repeat taps reload page 1.
                        if (index == 1 &&
                                mPinnedHeadView.getVisibility() == View.VISIBLE && mPinnedHeadView.isShowOrderIcon()) {// 已在评论页时切换筛选框的显示
                            mSelectOrderHeadView.showOrhideOrderView();
                        } else {
                            mPresenter.loadList(index, 1);
                            setLoadingShowTop();
                        }
                    }
                }
                // Leaving the comment tab closes the order selector and resets the pinned tab's
                // state.
                if (index != 1) {
                    mSelectOrderHeadView.hideOrderView();
                    mPinnedHeadView.changeState(false, 1);
                }
                if (index == 2) {
                    mIsFirstShowLikedTab = false;
                }
                break;
            // The approval tab always reloads from page 1.
            case 3:
                mHeadView.getMiddleTabView().setSelectedTab(mCurrentTab);
                mPinnedHeadView.setSelectedTab(mCurrentTab);
                mAdapter.refreshAndSetSelection();
                reloadList(index);
                setLoadingShowTop();
                break;
            default:
                break;
        }
        recordLog(index);
        // A real switch sets the footer to full height minus the loading row so the new tab can
        // scroll under the pinned bar.
        if (index != oldIndex) {
            setFooterMaxHeight(true);
        }
    }

    /**
     * Only the forward, comment and like tabs send a log event; the approval tab sends none.
     */
    private void recordLog(int index) {
        switch (index) {
            case 0:
                LogHelper.log(mActivity, "2918");
                break;
            case 1:
                LogHelper.log(mActivity, "2919");
                break;
            case 2:
                LogHelper.log(mActivity, "2920");
                break;
        }
    }

    private void resetTabState() {
        if (mEmpteItemView != null) {
            mEmpteItemView.setVisibility(View.GONE);
        }
        setLoadingShowState(false);

        if (mListView != null) {
            WeiboListAdapter adapter =
                    (WeiboListAdapter) ((HeaderViewListAdapter) mListView.getAdapter())
                            .getWrappedAdapter();
            adapter.setThrowable(null);
            adapter.resetTouchingState();
        }
    }

    /**
     * Position 1 is the loading header row, placed just below the pinned bar.
     */
    @Override
    public void setLoadingShowTop() {
        if (mPinnedHeadView.getVisibility() == View.VISIBLE) {
            mListView.setSelectionFromTop(1, mPinnedHeadViewHeight);
        }
    }

    @Override
    public void scrollToRelatedItem(int relatedScoolPositon, JsonComment comment) {
        if (mCurrentTab == 1
                && mPresenter.isFromRelatedCard() && !hasScrollToRelatedItem) {
            int headerCount = ((HeaderViewListAdapter) mListView.getAdapter()).getHeadersCount();
            // A nonzero target moves one row further when the hot entrance is present; for example
            // target 3 with 2 headers becomes 6.
            int selection = (relatedScoolPositon != 0 && showHotEntrance() ? relatedScoolPositon + 1
                    : relatedScoolPositon) + headerCount;
            mListView.setSelectionFromTop(selection, mPinnedHeadViewHeight);
            highlightItem(comment);
            hasScrollToRelatedItem = true;
        }
    }

    @Override
    public void scrollToCommonItem(int commonScrollPositon, JsonComment comment) {
        if (mCurrentTab == 1 &&
                !mPresenter.isFromRelatedCard() &&
                mPresenter.isNeedHighlightedAndArchored() && !hasScrollToCommonItem) {
            int headerCount = ((HeaderViewListAdapter) mListView.getAdapter()).getHeadersCount();
            // Unlike the related case, the entrance always adds one row here, even for target 0.
            int selection = showHotEntrance() ?
                    headerCount + commonScrollPositon + 1 : headerCount + commonScrollPositon;
            mListView.setSelectionFromTop(selection, mPinnedHeadViewHeight);
            highlightItem(comment);
            hasScrollToCommonItem = true;
        }
    }

    /**
     * The position is in adapter rows; the header count is added and the row is placed just below
     * the pinned bar.
     */
    @Override
    public void setListViewSelection(int position) {
        mListView.setSelectionFromTop(position + mListView.getHeaderViewsCount(), mPinnedHeadViewHeight);
    }

    @Override
    public void fixListViewSelection() {
        if (mNeedScrollToTabFirst) {
            mNeedScrollToTabFirst = false;
            setListViewSelection(0);
        }
    }

    /**
     * The loading background is set again each time so it follows the current theme; the footer is
     * recomputed afterwards.
     */
    @Override
    public void setLoadingShowState(boolean isLoading) {
        if (mLoadingView == null) {
            return;
        }
        if (isLoading) {
            mLoadingView.setBackgroundDrawable(mTheme.getDrawableFromIdentifier(R.drawable.statusdetail_comment_background_middle));
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
        autoLayoutFooterHeight();
    }

    /**
     * Runs on every scroll frame: it shows or hides the pinned bar, records the tab's scroll row,
     * updates the title bar, resizes the footer and detects reaching the bottom.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        CommentPictureUtil.notificationComponentStateScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Once position 0 has scrolled off, the pinned bar is always shown.
        if (firstVisibleItem != 0) {
            if (mPinnedHeadView.getVisibility() != View.VISIBLE) {
                mPinnedHeadView.setVisibility(View.VISIBLE);
            }
            // The second visible child reaching the pinned bar's bottom means the first child is
            // covered, so the next position is recorded.
            View topView = view.getChildAt(1);
            if (topView != null && topView.getTop() <= mPinnedHeadView.getHeight()) {
                mSelections[mCurrentTab] = firstVisibleItem + 1;
                if (topView.getTop() <= mPinnedHeadView.getHeight() + SizeUtils.dp2px(22) * 2) {
                    mPinnedHeadView.changeState(true, 1);
                } else {
                    mPinnedHeadView.changeState(false, 0);
                }
            } else {
                mSelections[mCurrentTab] = firstVisibleItem;
            }

            if (topView != null &&
                    topView.getTop() <= mHeadView.getHeaderCardMeasureHeight()) {
                ExtendHeadNavInfo naviInfo = mPresenter.getNaviInfo();
                if (naviInfo != null) {
                    getTitleBar().updateToPinnedState(naviInfo);
                }
            }
        } else {
            View topView = view.getChildAt(0);
            // With position 0 still visible, the pinned bar appears once the scrolled distance
            // passes the header's own tab top; 44dp past it switches the pinned bar state.
            if (topView != null && Math.abs(topView.getTop()) >= mHeadView.getMiddleTabTop()) {
                mPinnedHeadView.setVisibility(View.VISIBLE);
                mSelections[mCurrentTab] = 1;

                if (Math.abs(topView.getTop()) >= mHeadView.getMiddleTabTop() + SizeUtils.dp2px(22) * 2) {
                    mPinnedHeadView.changeState(true, 1);
                } else {
                    mPinnedHeadView.changeState(false, 0);
                }
            } else {
                // Scrolling back above the tab hides the pinned bar and order selector and resets
                // the saved row to 0.
                if (mPinnedHeadView.getVisibility() != View.GONE) {
                    mPinnedHeadView.setVisibility(View.GONE);
                    mPinnedHeadView.changeState(false, 0);
                    mSelectOrderHeadView.hideOrderView();
                    mSelections[mCurrentTab] = 0;
                }
            }

            // The title bar switches to pinned navigation once the header card has scrolled past.
            if (topView != null &&
                    Math.abs(topView.getTop()) >= mHeadView.getHeaderCardViewHeight()) {
                ExtendHeadNavInfo naviInfo = mPresenter.getNaviInfo();
                if (naviInfo != null) {
                    getTitleBar().updateToPinnedState(naviInfo);
                }
            } else {
                getTitleBar().updateToPinnedState(null);
            }
        }

        autoLayoutFooterHeight();

        // Off the comment tab the order selector state is reset on every scroll.
        if (mCurrentTab == 1) {
            mSelectOrderHeadView.hideOrderView();
        } else {
            mPinnedHeadView.changeState(false, 1);
        }

        // 判断是否滚动到了底部
        if (mCurrentTab != -1 && !getList(mCurrentTab).isEmpty()) {
            // Bottom means the last visible position is the last item and not everything fits on
            // screen.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 &&
                    totalItemCount > visibleItemCount) {
                retrievable = true;
            } else {
                retrievable = false;
            }
            if (mActivity != null && !mActivity.isFinishing()) {
                AutoPlayUtils.onScroll(mActivity, null, 0, 0, false, false);

            }
            // Stops at the first visible row that contains a squat comment view on screen.
            for (int index = firstVisibleItem; index < firstVisibleItem + visibleItemCount; index++) {
                View mItem = view.getChildAt(index - firstVisibleItem);
                boolean flag = judgeSquatCommentViwe(mItem);
                if (flag) {
                    break;
                }
            }
        }

    }

    /**
     * Records the scroll state, refreshes header media when idle at the top, then triggers
     * load-more when idle at the bottom.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        CommentPictureUtil.notificationComponentStateChanged(view, scrollState);

        mHeadView.onScrollStateChanged(scrollState);
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                mListViewScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

                if (view.getFirstVisiblePosition() == 0) {
                    View topView = view.getChildAt(0);
                    if (topView != null) {
                        // Scrolled distance minus the profile height still within the picture
                        // bottom means the picture is on screen, so it loads if needed.
                        int count = Math.abs(topView.getTop())  - mHeadView.getProfileHeight();
                        if (count <= mHeadView.getPictureBottom() &&
                                !mHeadView.isLoadPictureRunning() &&
                                mHeadView.isNeedRefreshPicture()) {
                            mHeadView.refreshPicture();
                        }
                        mHeadView.updateVideo();
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                mListViewScrollState = AbsListView.OnScrollListener.SCROLL_STATE_FLING;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mListViewScrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                break;
        }

        // Empty lists skip auto load-more and autoplay.
        if (getList(mCurrentTab).isEmpty()) {
            return;
        }

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // The forward tab loads more only while a next cursor exists; the comment and
                // approval tabs always try, and the like tab never auto-loads.
                if (retrievable) {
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
                        case 3:
                            loadMore();
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            AutoPlayUtils.autoPlay(view, scrollState, false, null, mActivity);
        }
    }

    /**
     * Depth-first search through nested groups for the first squat comment view whose top is above
     * the screen bottom; true stops the search after its guide starts.
     */
    private boolean judgeSquatCommentViwe(View mItem) {
        //找到一屏中第一个出现的DetailSquatCommentView
        if (mItem instanceof ViewGroup) {
            if (mItem instanceof DetailSquatCommentView) {
                int[] location = new int[2];
                mItem.getLocationOnScreen(location);
                //找到位置在屏幕内的第一个DetailSquatCommentView,开始展示
                if (location[1] < DisplayUtils.getScreenHeight(getContext())) {
                    ((DetailSquatCommentView) mItem).beginShowGuide();
                    return true;
                }
            }

            for (int innerIndex = 0; innerIndex <= ((ViewGroup) mItem).getChildCount() - 1; innerIndex++) {
                View mInnerItem = ((ViewGroup) mItem).getChildAt(innerIndex);
                if (judgeSquatCommentViwe(mInnerItem)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Set in init and shared with CommentReceiver.
     */
    private WeakReference<WeiboListAdapter> mRefAdapter;
    private WeakReference<ListView> mRefListView;
    private CommentReceiver commentReceiver;

    /**
     * Static with weak references so the local broadcast registration does not hold the adapter or
     * list alive.
     */
    private static class CommentReceiver extends BaseBroadcastReceiver {
        private WeakReference<WeiboListAdapter> mRefAdapter;
        private WeakReference<ListView> mRefListView;

        public CommentReceiver(
                WeakReference<WeiboListAdapter> weakReference,
                WeakReference<ListView> listViewWeakReference) {
            mRefAdapter = weakReference;
            mRefListView = listViewWeakReference;
        }

        @Override
        public boolean onSyncReceive(WeiboContext weiboContext, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return super.onSyncReceive(weiboContext, intent);
            }
            if (action.equals("action_comment")) {
                String commentId = intent.getStringExtra("action_comment_id_key");
                if (!TextUtils.isEmpty(commentId)) {
                    if (mRefAdapter != null && mRefListView != null) {
                        ListView listView = mRefListView.get();
                        WeiboListAdapter adapter = mRefAdapter.get();
                        if (listView != null && adapter != null) {
                            // getPositionById returns an index without headers, so the header
                            // count is added before scrolling, with the row 60dp from the top.
                            int position = adapter.getPositionById(commentId);
                            if (position != -1) {
                                // Clamped to the last adapter row.
                                if (position >= adapter.getCount()) {
                                    position = adapter.getCount() - 1;
                                }
                                listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), SizeUtils.dp2px(60F));
                            }
                        }
                    }
                }
            }
            return super.onSyncReceive(weiboContext, intent);
        }
    }

    /**
     * Bottom-bar taps are ignored until a blog exists.
     */
    @Override
    public void onClick(View v) {
        if (mMblog == null) {
            return;
        }

        if (mShareView == v) {
            mPresenter.doShare();
        } else if (mCmtButton == v) {
            mPresenter.doComment(null);
        } else if (mLikeView == v) {
            mPresenter.doLike(-1);
        }

    }

    @Override
    public void setOnHeaderClickListener(DetailActivityToolbarView.OnButtonClickListener listener) {
        mActivityTopToolbar.setOnButtonClickListener(listener);
    }

    @Override
    public void setOnHeaderProfileClickListener(OnClickListener l) {
        mActivityTopToolbar.setOnTitleClickListener(l);
    }

    /**
     * Only acts for the viewer's own post with the approval feature enabled.
     */
    @Override
    public void setShowCommentApproval(boolean isShow) {
        if (mCommentApprovalEnable && FeedBizHelper.isMyBlog(mMblog)) {
            mHeadView.setIsShowCommentApproval(isShow);
            mPinnedHeadView.setApprovalCommentVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Pull-down refresh reloads the blog counts and the current tab from page 1.
     */
    @Override
    public void onUpdate() {
        refreshUI(true);
    }

    /**
     * Removes the item from the presenter's list, rebuilds the adapter and lowers the stored total
     * by the number of comments removed.
     */
    @Override
    public void deleteItemDone(int type, @NonNull String deleteId) {
        int reduceCount = 0;
        List<?> list = getList(type);
        if (list.isEmpty()) {
            return;
        } else if (type == 0) {
            // Only the first forward with a matching id is removed.
            for (Iterator<?> iterator = list.iterator(); iterator.hasNext(); ) {
                ForwardListItem item = (ForwardListItem) iterator.next();
                if (deleteId.equals(item.mForwardId)) {
                    iterator.remove();
                    reduceCount++;
                    break;
                }
            }
        } else if (type == 1) {
            // For floor comments, the main comment and the children that follow it with this
            // parent are removed, plus one trailing button row (type 7), which is not counted; the
            // first other row ends the scan.
            if (mPresenter.isFloorComment()) {
                for (Iterator<?> iterator = list.iterator(); iterator.hasNext(); ) {
                    FloorCommentViewData viewData = (FloorCommentViewData) iterator.next();
                    JsonComment item = viewData.getComment();
                    if (item != null && deleteId.equals(item.cmtid)) {
                        // 删除主评论
                        iterator.remove();
                        // 找到它对应的子评论
                        while (iterator.hasNext()) {
                            FloorCommentViewData data = (FloorCommentViewData) iterator.next();
                            if (data.getParentComment() != null && deleteId.equals(data.getParentComment().cmtid)) {
                                reduceCount++;
                                iterator.remove();
                            } else if (data.getType() == 7) {
                                iterator.remove();
                                break;
                            } else {
                                break;
                            }
                        }
                        // For example a main comment with 2 children and a button row gives 3, so
                        // a total of 40 becomes 37.
                        reduceCount++;
                        break;
                    }
                }
                // A list left with only a type 4 row is cleared.
                if (list.size() == 1 && ((FloorCommentViewData) list.get(0)).getType() == 4) {
                    list.clear();
                }
                // With no main comments left, page 1 is loaded again.
                if (getCommentCount((List<FloorCommentViewData>) list) == 0) {
                    reloadList(type);
                }
            } else {
                for (Iterator<?> iterator = list.iterator(); iterator.hasNext(); ) {
                    JsonComment item = (JsonComment) iterator.next();
                    if (item != null && deleteId.equals(item.cmtid)) {
                        iterator.remove();
                        reduceCount++;
                        break;
                    }
                }
            }

        }
        notifyAdapterDataSetChanged();
        setTotal(type, getTotal(type) - reduceCount);
        updateMiddleTabCount(type, getTotal(type));
    }

    /**
     * Counts main comment rows (type 0) only.
     */
    private int getCommentCount(List<FloorCommentViewData> list) {
        int count = 0;
        for (FloorCommentViewData data : list) {
            if (data.getType() == 0) {
                count++;
            }
        }

        return count;
    }

    private boolean mLikeAttitudeEnable = false;
    private boolean mCommentApprovalEnable = false;

    /**
     * Bound to the main looper so posted highlight work runs on the UI thread after the current
     * layout.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Sets the pressed background on every visible row whose comment id matches; an empty id does
     * nothing.
     */
    private void setItemHighLight(@NonNull final String commentId, final boolean isHightLight) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final int count = mListView.getChildCount();
                View child = null;
                for (int i = 0; i < count; i++) {
                    child = mListView.getChildAt(i);
                    if (child instanceof ExtendIItemChanger) {
                        ExtendIItemChanger changer = (ExtendIItemChanger) child;
                        if (changer.getData() instanceof JsonComment) {
                            JsonComment c = (JsonComment) changer.getData();
                            if (commentId.equals(c.getId())) {
                                changer.setBackgroundState(isHightLight);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the presenter through WeakReferenceDelegate.bind; init and the adapter use
     * mPresenter, so this must come first.
     */
    @Override
    public void setPresenter(@NonNull DetailWeiboContract.Presenter presenter) {
        mPresenter = new WeakReferenceDelegate<DetailWeiboContract.Presenter>()
                .bind(presenter);
    }

    @Override
    public void setFavoriteState(boolean isFavStatus) {
        mHeadView.setFavoriteState(isFavStatus);
    }

    @Override
    public Status getBlog() {
        return mMblog;
    }

    @Override
    public View getLayoutView() {
        return this;
    }

    @Override
    public Observer getLikeOperationObserver() {
        return likeObserver;
    }

    /**
     * Keeps the like list in step with the signed-in user's like or unlike: a like adds the user
     * at the front unless the list already contains it, an unlike removes the first entry with the
     * same id.
     */
    Observer likeObserver = new Observer() {
        @SuppressWarnings("unchecked")
        @Override
        public void update(Observable o, Object data) {
            JsonUserInfo userInfo = AccountUtils.getUserInfo();
            if (userInfo == null) {
                return;
            }

            if (!(data instanceof Boolean)) {
                return;
            }

            boolean isLiked = (Boolean) data;
            List<?> likeList = getList(2);
            if (isLiked) {
                if (!likeList.contains(userInfo)) {
                    ((List<JsonUserInfo>) likeList).add(0, userInfo);
                }
            } else {
                if (!likeList.isEmpty()) {
                    int size1 = likeList.size();
                    JsonUserInfo info = null;
                    for (int i = 0; i < size1; ++i) {
                        info = (JsonUserInfo) likeList.get(i);
                        String id = info.getId();
                        String id1 = userInfo.getId();
                        if (id.equals(id1)) {
                            likeList.remove(info);
                            break;
                        }
                    }
                }
            }

            DetailWeiboView.this.updateNewLikePhoto();
            // On the like tab the footer is reset and the adapter rebuilt, so the change shows at
            // once.
            if (DetailWeiboView.this.mCurrentTab == 2 &&
                    DetailWeiboView.this.mListView.getAdapter() instanceof HeaderViewListAdapter) {
                // 重新调整高度
                DetailWeiboView.this.setFooterMaxHeight(false);
                ((WeiboListAdapter) ((HeaderViewListAdapter) DetailWeiboView.this.mListView.getAdapter()).getWrappedAdapter()).refresh();
            }

        }
    };

    /**
     * Handles both the wrapped adapter that ListView uses when headers or footers exist and a bare
     * adapter.
     */
    private void refreshAdapter() {
        if (mListView.getAdapter() instanceof HeaderViewListAdapter) {
            WeiboListAdapter adapter =
                    (WeiboListAdapter) ((HeaderViewListAdapter) mListView.getAdapter())
                            .getWrappedAdapter();
            adapter.refresh();
        } else {
            WeiboListAdapter adapter = (WeiboListAdapter) mListView.getAdapter();
            adapter.refresh();
        }
    }

    /**
     * Changes the selected tab on both bars without loading or rebuilding the list.
     */
    @Override
    public void setListTabIndex(int tab) {
        mCurrentTab = tab;
        mHeadView.getMiddleTabView().setSelectedTab(mCurrentTab);
        mPinnedHeadView.setSelectedTab(mCurrentTab);
    }


}
