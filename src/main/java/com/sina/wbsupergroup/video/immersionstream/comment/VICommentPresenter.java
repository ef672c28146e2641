/*
 * Drives the comment screen for one post in the immersive video stream. It takes the post from the
 * launching intent or from a deep link, refreshes it from the server, and feeds counts and state
 * into the view and into per-tab list presenters for forwards (tab 0), comments (tab 1) and likes
 * (tab 2). Network work runs as background tasks on the shared ConcurrentManager executor, and
 * their post-execute callbacks replace or patch mMblog and then call the view, so mMblog is the
 * state every task reads. Callers call setActivity, then init, then start, and release at
 * teardown; init registers the bus observer and a local comment receiver that release unregisters.
 */
package com.sina.wbsupergroup.video.immersionstream.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.card.interfaces.BaseBusEventObserver;
import com.sina.wbsupergroup.card.supertopic.models.SuperPageEvent;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.business.FeedBizHelper;
import com.sina.wbsupergroup.feed.detail.BaseListPresenter;
import com.sina.wbsupergroup.feed.detail.DetailWeiboActivity;
import com.sina.wbsupergroup.feed.detail.DetailWeiboContract;
import com.sina.wbsupergroup.feed.detail.ListContract;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.feed.detail.comment.presenter.CommentListPresenter;
import com.sina.wbsupergroup.feed.detail.comment.presenter.FloorCommentListPresenter;
import com.sina.wbsupergroup.feed.detail.event.UpdateCommentPrivilegeEvent;
import com.sina.wbsupergroup.feed.detail.forward.ForwardListPresenter;
import com.sina.wbsupergroup.feed.detail.like.LikeAttitudeOperation;
import com.sina.wbsupergroup.feed.detail.like.LikedListPresenter;
import com.sina.wbsupergroup.feed.detail.model.ExtendHeadNavInfo;
import com.sina.wbsupergroup.feed.detail.model.JsonMBlogCRNum;
import com.sina.wbsupergroup.feed.model.MenuShareExtraItem;
import com.sina.wbsupergroup.feed.newfeed.task.FavoriteTask;
import com.sina.wbsupergroup.feed.utils.MblogShareUtils;
import com.sina.wbsupergroup.foundation.action.BroadcastAlbumEvent;
import com.sina.wbsupergroup.foundation.action.VICountEvent;
import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.weibo.exception.WeiboApiException;
import com.sina.wbsupergroup.foundation.share.ShareBuilder;
import com.sina.wbsupergroup.foundation.share.ShareData;
import com.sina.wbsupergroup.foundation.share.ShareManager;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.biz.FeedLongTextManager;
import com.sina.wbsupergroup.sdk.composer.ComposerLauncherUtil;
import com.sina.wbsupergroup.sdk.event.MBlogUpdateEvent;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.AccessCode;
import com.sina.wbsupergroup.sdk.models.ForwardListItem;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.LongText;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.models.Promotion;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.MBlogUtils;
import com.sina.wbsupergroup.sdk.utils.PatternUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.video.detail.event.SubCommentInOutEvent;
import com.sina.wbsupergroup.video.detail.utils.FragmentSubCommentUtils;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.squareup.otto.Subscribe;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class VICommentPresenter implements DetailWeiboContract.Presenter, BaseBusEventObserver {

    /**
     * Delay in milliseconds that sendChng uses to re-post a message when another message with the
     * same code is still queued, which collapses bursts into one later run.
     */
    private static final int DEFAULT_DELAY = 500;
    /**
     * Message codes handled by sendChng. WHAT_SET_BLOG_TOP and WHAT_CANCLE_TOP are also the action
     * values TopBlogTask carries into its result array, so they must stay distinct from each
     * other.
     */
    private static final int WHAT_DEL_FAV = 1006;
    private static final int WHAT_COMMENT = 1002;
    private static final int WHAT_SET_BLOG_TOP = 10002;
    private static final int WHAT_CANCLE_TOP = 10003;
    private static final int WHAT_UPDATE_UI = 1009;
    /**
     * Static, so it is shared by every presenter instance in the process. GetExtendTask refreshes
     * online-user figures on the post's media card only while this is true.
     */
    public static boolean mRefreshMediaSwitch = true;
    /**
     * Query key whose value start passes as the first argument of FetchSingleblogTask when the
     * post comes from a deep link rather than the intent extras.
     */
    private static final String QUERY_KEY_ID = "id";
    protected BaseActivity mActivity;
    private VICommentView mView;
    private Status mMblog;
    /**
     * Comment id to anchor on, read from the deep link. needAnchord reports it at most once, and
     * loadList clears it on the first page-one reload after anchoring, so later refreshes are not
     * pinned to it.
     */
    private String mAnchorId;
    /**
     * Id of the post this screen shows. It is set in start from the intent post or from the deep
     * link's mblogid parameter, and getFid returns it.
     */
    private String fid;
    private boolean isFav;
    private boolean isFollowing;
    private String longTextExt;
    /**
     * Promotion taken from the intent in handleSchemeParam. updateData exchanges it with the
     * post's own promotion: a valid promotion on the post wins, otherwise this one is written into
     * the post.
     */
    private Promotion mPromotion;
    private CommentReceiver commentReceiver;
    
    /**
     * Both values are copied from the extend response in GetExtendTask.onPostExecute and keep
     * their defaults until that request succeeds.
     */
    public int mCommentPrivilege;
    public boolean mPicCmtIn;
    private boolean isTopBlog;
    /**
     * Mark and blog type from the deep link. mBlogType is -1 when the blogtype parameter is
     * missing or not an integer, and getMarkParam only uses the pair when the type is at least 0.
     */
    private String mMark;
    private int mBlogType;
    private boolean isFromHome;
    private boolean mIsNew = false;
    
    /**
     * Bit mask sent with MBlogUpdateEvent: 1 means the follow state changed, 2 means like state or
     * counts changed, 4 means media online users changed, 8 means obj_ext changed. updateData
     * resets it to 0. For example, a follow change plus a higher comment count gives 1 | 2 = 3.
     */
    private int mNeedUpdateHomeTable;
    
    /**
     * Last non-null extend response. getNaviInfo reads its navigation info and returns null until
     * one arrives.
     */
    private JsonMBlogCRNum mJsonMBlogCRNum;
    
    /**
     * True between GetExtendTask.onPreExecute and its completion or cancellation. reloadCRnum
     * checks it before scheduling another extend request.
     */
    protected boolean loadCRNumRunning = false;
    
    private FetchSingleblogTask mFetchBlogTask;
    
    /**
     * False while a DeleteCommentTask is queued or running, so deleteComment ignores further
     * calls. It is set back to true in the task's onPostExecute, or at once if the executor
     * rejects the task.
     */
    private boolean mDelCmtTaskFree = true;
    
    private ExtendedAsyncTask<Void, Void, Status> mDeleteWeiboTask;
    
    /**
     * Favorite state captured by updateData. updateFeedBlog compares it with the post's current
     * state to decide whether the home feed needs an update event.
     */
    private boolean isFavorited;
    public boolean favSndingRunning = false;
    public boolean topBlogTaskRuning = false;
    
    private User mUser;
    
    /**
     * Optional handler for request errors. When it is null, handleErrorEvent does nothing and
     * handleErrorEventWithoutToast returns false.
     */
    private DetailWeiboContract.Presenter.ErrorEventHandler errorEventHandler;
    /**
     * Set when a comment-privilege bus event changes the post. It makes updateFeedBlog post an
     * update event even when the screen was not opened from the home feed, and it is cleared after
     * posting.
     */
    private boolean blogHasChanged;
    
    private ClipboardManager clipboardManager;
    private boolean mFromRelatedCard = false;
    private String mCommentId;
    private String mCommentTypeNew;
    private boolean mFromMessageBox = false;
    private boolean anchored = false;
    private boolean isNeedHighlightedAndArchored = false;
    
    private boolean mShareMode = false;
    
    private GetExtendTask mNumTask;
    
    protected boolean mForwardable = true;
    
    /**
     * Handler bound to the looper of the thread that constructs the presenter. getSrcBlogFromNet,
     * loadLongStatus and reloadCRnum post to it so their follow-up work runs on that thread.
     */
    private final Handler mHandler = new Handler();
    
    /**
     * Like state machine rebuilt by updateData for each render. The three original values below
     * are snapshots taken at the same time, and updateFeedBlog compares them against the post to
     * set bits 1 and 2 of mNeedUpdateHomeTable.
     */
    private DetailLikeOperation mOperation;
    private int mOriginalLikeAttitudeType;
    private int mOriginalLikeStatus;
    private boolean mOriginalFollowStatus;
    
    /**
     * True when the deep link sets disable_longtext_cache to "1". FetchLongStatusTask then neither
     * reads long text from the local database nor saves fetched long text there.
     */
    private boolean disableLongTextCache;
    //是否正在请求单条微博接口
    private boolean isFetchSimpleBlogRunning = false;
    
    private int mReadMode;
    // 请求 extend 接口时带上的高度比例
    private float mStatusHeightScale;
    
    private String mAnalysisExtra;
    
    /**
     * Tab index to list presenter, filled lazily by getListPresenter. Tab 1 may be replaced later
     * when the post switches between floor and flat comments.
     */
    private SparseArray<ListContract.Presenter> listPresenterMap = new SparseArray<>(3);
    
    /**
     * 点赞按钮是否有点赞态
     */
    private boolean mLikeAttitudeEnable = false;
    
    /**
     * Debounces messages by code. When a message arrives while another with the same code is still
     * queued, both are dropped and one copy is re-posted after DEFAULT_DELAY. For example, two
     * WHAT_UPDATE_UI messages sent back to back leave a single refresh 500 ms later, and that one
     * runs because nothing else is queued by then.
     */
    private Handler sendChng = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (sendChng.hasMessages(msg.what)) {
                sendChng.removeMessages(msg.what);
                sendChng.sendEmptyMessageDelayed(msg.what, DEFAULT_DELAY);
            } else {
                try {
                    switch (msg.what) {
                        case WHAT_COMMENT:
                            doComment(null);
                            break;
                        case WHAT_DEL_FAV:
                            // Starts the favorite task only when none is running and a post is
                            // loaded. The flag is raised in the task's onPreExecute.
                            if (!favSndingRunning && mMblog != null) {
    
                                ConcurrentManager.getInsance()
                                        .execute(new FavSndingTsk(WHAT_DEL_FAV));
                            }
                            break;
                        case WHAT_CANCLE_TOP:
                            cancelTop();
                            break;
                        // The view refresh needs a loaded post, so the message is dropped when
                        // mMblog is null.
                        case WHAT_UPDATE_UI:
                            if (mMblog == null) {
                                return false;
                            }
                            mView.refreshSingleBlog(mMblog);
                            break;
                        default:
                            break;
                    }
                } catch (RejectedExecutionException e1) {
                    LogUtils.e(e1);
                }
            }
            return false;
        }
    });
    
    /**
     * Does nothing while a top task is already running or before a post is loaded. Otherwise it
     * queues a TopBlogTask tagged with the cancel action.
     */
    private void cancelTop() {
        if (!topBlogTaskRuning && mMblog != null) {

            ConcurrentManager.getInsance()
                    .execute(new TopBlogTask(WHAT_CANCLE_TOP));
        }
        return;
    }
    
    /**
     * The view is checked for null and then given this presenter, so the view can call back into
     * it as soon as the constructor returns.
     */
    public VICommentPresenter(@NonNull VICommentView view) {
        mView = WBPreconditions.checkNotNull(view);
        mView.setPresenter(this);
    }
    
    @Override
    public void setActivity(@NonNull BaseActivity activity) {
        mActivity = WBPreconditions.checkNotNull(activity);
    }
    
    /**
     * Reads the serialized post from the intent and pushes its counts into the tab presenters,
     * which creates them on first use. It then applies message-box extras and the height scale,
     * decides forward and share modes, and initialises the view even when no post was passed. It
     * also registers on the event bus and for local comment broadcasts, which release undoes.
     */
    @Override
    public void init() {
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            if (intent.getSerializableExtra("KEY_MBLOG") != null) {
                mMblog = (Status) intent.getSerializableExtra("KEY_MBLOG");
            }
            if (mMblog != null) {
                updateListCount(mMblog.getReposts_count(), mMblog.getComments_count(),
                        mMblog.getAttitudes_count(), mMblog.getPendingApprovalCount());
            }
            FeedBizHelper.copyCurrentDetailBlog(mMblog);
            // When the launcher asks to ignore configured buttons, the post's button list is
            // cleared before the view first renders it.
            if (intent.getBooleanExtra("ignore_config_mblogbuttons", false)) {
                if (mMblog != null) {
                    mMblog.setMblogButtons(null);
                }
            }
            initFromMessageBox(intent);
            mStatusHeightScale = intent.getFloatExtra("status_height_scale", 0.0f);
        }
        updateForwardable();
        updateShareMode();
        mView.init(mMblog);
        // Kept for copyContent, so init must run before any copy action.
        clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        BusSaferUtil.safeRegister(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CommentReceiver.ACTION_SEND_COMMENT_SUCCES);
        if (mActivity != null) {
            commentReceiver = new CommentReceiver(new WeakReference<>(this));
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(commentReceiver, filter);
        }
    }
    
    /**
     * With a post already in the intent, renders it at once through updateData(true) and refetches
     * it in the background. Without one, it falls back to the deep link's mblogid and either
     * renders a bundled post or waits for the fetch. Scheme parameters are read before updateData
     * because updateData merges mark, type, analysis extra and promotion into the post.
     */
    @Override
    public void start() {
        Intent intent = mActivity.getIntent();
        if (mMblog != null) {
            fid = mMblog.getId();
            // Posts known to be paid VIP content are shown from the intent copy only and are not
            // refetched here.
            if (!mMblog.isKnownVipPayBlog()) {
                // get blog from server to get origin blog
                ConcurrentManager.getInsance()
                        .execute(new FetchSingleblogTask(mMblog.getId(),
                                mMblog.getId()));
                
            }
            if (intent != null) {
                if (isSchemeValid(intent)) {
                    handleSchemeParam(intent);
                }
                // This extra asks for a second refresh through getSrcBlogFromNet, which also
                // merges counts and long text into mMblog.
                if (intent.getBooleanExtra("KEY_NEED_READLOAD_DATA", false)) {
                    getSrcBlogFromNet(mMblog.getId());
                }
            }
            updateData(true);
            loadLongStatus(mMblog);
            return;
        }
        // get blog from scheme
        if (!isSchemeValid(intent)) {
            return;
        }
        Uri uri = intent.getData();
        String blogId = uri.getQueryParameter("mblogid");
        String id = uri.getQueryParameter(QUERY_KEY_ID);
        mAnchorId = uri.getQueryParameter("anchor_id");
        handleSchemeParam(intent);
        // Only the value "message_box" marks the screen as opened from the message box, and only
        // then is comment_type_new read from the link.
        String rootFrom = uri.getQueryParameter("root_comment_from");
        if (!TextUtils.isEmpty(rootFrom)) {
            mFromMessageBox = rootFrom.equals("message_box");
            if (mFromMessageBox) {
                mCommentTypeNew = uri.getQueryParameter("comment_type_new");
            }
            
        }
        // A link without mblogid cannot identify a post, so loading stops here after the scheme
        // parameters have already been applied.
        if (TextUtils.isEmpty(blogId)) {
            return;
        }
        fid = blogId;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mMblog = (Status) bundle.getSerializable("KEY_MBLOG");
            FeedBizHelper.copyCurrentDetailBlog(mMblog);
        }
        if (mMblog != null) {
            if (!mMblog.isKnownVipPayBlog()) {
                ConcurrentManager.getInsance()
                        .execute(new FetchSingleblogTask(id, blogId));
            }
            updateData(true);
            loadLongStatus(mMblog);
        } else {
            ConcurrentManager.getInsance()
                    .execute(new FetchSingleblogTask(
                            id, blogId));
        }
    }
    
    
    /**
     * Accepts only the app's custom scheme, a host approved by checkSchemeHost and a hierarchical
     * URI. The last check matters because Uri.getQueryParameter throws
     * UnsupportedOperationException on opaque URIs, and every later reader calls it.
     */
    private boolean isSchemeValid(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (!"wbchaohua".equals(intent.getScheme())) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        if (!checkSchemeHost(uri.getHost())) {
            return false;
        }
        if (!uri.isHierarchical()) {
            return false;
        }
        return true;
    }
    
    private void handleSchemeParam(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        disableLongTextCache = "1".equals(uri.getQueryParameter("disable_longtext_cache"));
        longTextExt = uri.getQueryParameter("longtext_ext");
        mMark = uri.getQueryParameter("mark");
        try {
            // A missing parameter reaches parseInt as null and throws, so both missing and
            // malformed values leave mBlogType at -1.
            mBlogType = Integer.parseInt(uri.getQueryParameter("blogtype"));
        } catch (Exception e) {
            mBlogType = -1;
        }
        mAnalysisExtra = uri.getQueryParameter("analysisextra");
        mPromotion = (Promotion) intent.getSerializableExtra("ad_promotion");
    }
    
    /**
     * Protected so a subclass can accept more hosts. Here only "detail" passes.
     */
    protected boolean checkSchemeHost(String host) {
        if ("detail".equals(host)) {
            return true;
        }
        return false;
    }
    
    
    /**
     * EXTRA_COMMENT_TYPE is read twice with different defaults. Absent gives message box false and
     * related card false; 0 gives message box true and related card false; 1 gives both true. The
     * comment id, highlight flag and new comment type are copied as they are.
     */
    private void initFromMessageBox(Intent intent) {
        if (intent == null) {
            return;
        }
        mFromMessageBox = intent.getIntExtra("EXTRA_COMMENT_TYPE", -1) != -1;
        mFromRelatedCard = intent.getIntExtra("EXTRA_COMMENT_TYPE", 0)
                == 1;
        mCommentId = intent.getStringExtra("KEY_COMMENT_ID");
        isNeedHighlightedAndArchored = intent.getBooleanExtra(
                "KEY_NEED_HIGHTLIGHTED_AND_ARCHORED",
                false);
        
        mCommentTypeNew = intent.getStringExtra("EXTRA_COMMENT_TYPE_NEW");
    }
    
    /**
     * Joins type and mark for list requests. Type 2 and mark "abc" give "2_abc". A type of -1 or
     * an empty mark gives an empty string.
     */
    private String getMarkParam() {
        if (mBlogType > -1 && !TextUtils.isEmpty(mMark)) {
            return mBlogType + "_" + mMark;
        }
        return "";
    }
    
    @Override
    public String getAnchorId() {
        return WBPreconditions.notNull(mAnchorId);
    }
    
    @Override
    public void setErrorEventHandler(ErrorEventHandler errorEventHandler) {
        this.errorEventHandler = errorEventHandler;
    }
    
    @Override
    public void reInit(String id, String mode) {
    }
    
    /**
     * Fetches a post by id with an empty first id. With mode "next" the result opens a new detail
     * activity instead of replacing this screen's post. The task is kept so release can cancel it.
     */
    @Override
    public void fetchBlog(@NonNull String mblogId, @Nullable String mode) {
        WBPreconditions.checkNotNull(mblogId);
        mFetchBlogTask = new FetchSingleblogTask("", mblogId, mode);
        ConcurrentManager.getInsance()
                .execute(mFetchBlogTask);
    }
    
    @Override
    public ExtendHeadNavInfo getNaviInfo() {
        if (mJsonMBlogCRNum != null) {
            return mJsonMBlogCRNum.getNavInfo();
        }
        return null;
    }
    
    /**
     * Replaces the current post and pushes its forward, comment and like counts into the tab
     * presenters. It does not re-render the view.
     */
    @Override
    public void setBlog(@NonNull Status blog) {
        WBPreconditions.checkNotNull(blog);
        mMblog = blog;
        if (mMblog != null) {
            updateListCount(mMblog.getReposts_count(), mMblog.getComments_count(),
                    mMblog.getAttitudes_count(), mMblog.getPendingApprovalCount());
        }
    }
    
    /**
     * Passing false shows nothing and hides nothing. These helpers only ever show a short toast.
     */
    public void showPgToast(boolean show) {
        if (show) {
            ToastUtils.showShortToast(R.string.loadinfo);
        }
    }
    
    public void showPgDeleteToast(boolean show) {
        ToastUtils.showShortToast(R.string.already_delete);
    }
    
    public void showPgTopBlogToast(boolean show) {
        if (show) {
            ToastUtils.showShortToast(R.string.top_blog_tasking);
        }
    }
    
    /**
     * Cancels the extend task only while it is running, the current tab's list task, and any
     * single-post fetch. It then releases the view and unregisters from the bus and the local
     * broadcast manager, matching the registrations made in init.
     */
    @Override
    public void release() {
        showPgToast(false);
        showPgTopBlogToast(false);
        if (mNumTask != null) {
            
            if (mNumTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
                mNumTask.cancel(true);
                mNumTask = null;
            }
        }
        
        int currentTab = mView.getCurrentTab();
        ListContract.Presenter listPresenter = getListPresenter(currentTab);
        // Only a tab index above 0 has its running list task cancelled.
        if (currentTab > 0 && listPresenter.isTaskRunning()) {
            listPresenter.cancel(true);
        }
        
        if (mFetchBlogTask != null) {
            mFetchBlogTask.cancel(true);
        }
        mView.release();
        BusSaferUtil.safeUnRegister(this);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(commentReceiver);
    }
    
    /**
     * Creates a presenter on first use and re-creates tab 1 whenever the floor-comment mode of the
     * current post no longer matches the presenter's class. For example, if the first post had
     * isShowBulletin 0 and a refetch returns 1, the next call swaps CommentListPresenter for a new
     * FloorCommentListPresenter and the old list state is dropped.
     */
    @Override
    public ListContract.Presenter<?> getListPresenter(int tab) {
        ListContract.Presenter<?> listPresenter = listPresenterMap.get(tab);
        if (listPresenter == null) {
            listPresenter = createListPresenter(tab);
            listPresenterMap.put(tab, listPresenter);
        } else if (tab == 1) {
            if (isFloorComment() && !(listPresenter instanceof FloorCommentListPresenter)) {
                listPresenter = createListPresenter(tab);
                listPresenterMap.put(tab, listPresenter);
            } else if (!isFloorComment() && !(listPresenter instanceof CommentListPresenter)) {
                listPresenter = createListPresenter(tab);
                listPresenterMap.put(tab, listPresenter);
            }
        } else if (tab == 2 && !(listPresenter instanceof LikedListPresenter)) {
            listPresenter = createListPresenter(tab);
            listPresenterMap.put(tab, listPresenter);
        }
        return listPresenter;
    }
    
    /**
     * Builds the presenter for a tab: forwards for 0, floor or flat comments for 1 depending on
     * isFloorComment, and likes for 2. Any other index yields null.
     */
    private ListContract.Presenter<?> createListPresenter(int tab) {
        BaseListPresenter presenter = null;
        switch (tab) {
            case 0:
                presenter = new ForwardListPresenter(mActivity, mView, this);
                break;
            case 1:
                if (isFloorComment()) {
                    FloorCommentListPresenter commentListPresenter = new FloorCommentListPresenter(
                            mActivity, mView,
                            this);
                    presenter = commentListPresenter;
                    commentListPresenter.setBottomButtonsEnable(true);
                    commentListPresenter.setFetchLevel("0");
                    // A tapped floor item opens the sub-comment fragment for that item and the
                    // current post. A null item is ignored.
                    commentListPresenter.setOnListItemClickListener((feedModel, model) -> {
                        if (feedModel != null) {
                            FragmentSubCommentUtils.INSTANCE.startSubCommentFragment(
                                    feedModel, mMblog, true);
                        }
                    });

                    commentListPresenter.setIsFromDetailWeibo(true);
                    
                } else {
                    CommentListPresenter commentListPresenter = new CommentListPresenter(mActivity,
                            mView, this);
                    presenter = commentListPresenter;
                    // Re-reads the message-box extras so the flat comment presenter gets the
                    // intent's current comment id, highlight flag and comment types.
                    initFromMessageBox(mActivity.getIntent());
                    commentListPresenter.setFromRelatedCard(mFromRelatedCard);
                    commentListPresenter.setCommentId(mCommentId);
                    commentListPresenter.setNeedHighlightedAndArchored(isNeedHighlightedAndArchored);
                    commentListPresenter.setFromMessageBox(mFromMessageBox);
                    commentListPresenter.setCommentTypeNew(mCommentTypeNew);
                }
                
                break;
            case 2:
                presenter = new LikedListPresenter(mActivity, mView, this);
            default:
        }
        return presenter;
    }
    
    /**
     * Cancels a still-running delete before starting a new one for the current post. On success
     * DeleteWeiboTask finishes the activity. An executor rejection is only logged.
     */
    @Override
    public void deleteBlog() {
        if (mMblog == null) {
            return;
        }
        if (mDeleteWeiboTask != null) {
            if (mDeleteWeiboTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
                mDeleteWeiboTask.cancel(true);
            }
        }
        try {
            mDeleteWeiboTask = new DeleteWeiboTask(mMblog, false);
            ConcurrentManager.getInsance()
                    .execute(mDeleteWeiboTask);
        } catch (RejectedExecutionException e1) {
            LogUtils.e(e1);
        }
    }
    
    /**
     * Deletes the selected forward. A stub Status with only the forward id set is enough, because
     * DeleteWeiboTask sends just the id, and the true flag makes a success remove the row from tab
     * 0 instead of closing the screen.
     */
    @Override
    public void deleteForward() {
        if (mView.getSelectedItem() != null && mView.getSelectedItem() instanceof ForwardListItem) {
            String rid = ((ForwardListItem) mView.getSelectedItem()).mForwardId;
            if (TextUtils.isEmpty(rid)) {
                return;
            }
            if (mDeleteWeiboTask != null) {
                if (mDeleteWeiboTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
                    mDeleteWeiboTask.cancel(true);
                }
            }
            try {
                final Status status = new Status();
                status.setId(rid);
                mDeleteWeiboTask = new DeleteWeiboTask(status, true);
                ConcurrentManager.getInsance()
                        .execute(mDeleteWeiboTask);
            } catch (RejectedExecutionException e1) {
                LogUtils.e(e1);
            }
        }
    }
    
    /**
     * Builds the more menu. It offers blog sharing only when the post is forwardable, and the
     * extra-item callback updates the favorite icon when it reports a Boolean. When
     * prepareShareData returns null, no dialog is shown.
     */
    @Override
    public void showMoreMenu() {
        String actCode = "3855";
        int source = 2;
        MblogShareUtils.ShareConfig config = new MblogShareUtils.ShareConfig(mMblog)
                .setShowDetailExtra(true)
                .setActCode(actCode)
                .setSource(source);
        ShareManager.ShareType type = ShareManager.ShareType.TYPE_NONE_SHARE;
        if (isForwardable(mMblog)) {
            type = ShareManager.ShareType.TYPE_SHARE_BLOG;
        }
        ShareData shareData = MblogShareUtils.prepareShareData(mActivity, config,
                new MenuShareExtraItem.OnShareExtraItemCallback() {
            @Override
            public void onResult(@Nullable Object o) {
                if (o instanceof Boolean) {
                    mView.setFavoriteState((Boolean) o);
                }
            }
        });
        if (shareData == null) {
            return;
        }
        new ShareBuilder(mActivity)
                .setShareData(shareData)
                .setShareType(type)
                .showShareDialog();
    }
    
    /**
     * Sends visitors to login first. It then requires a loaded post with a user id, and stops with
     * the post's own prompt as a long toast when commenting is forbidden. The prompt toast is
     * skipped when that text is empty.
     */
    @Override
    public void doComment(View v) {
        if (!StaticInfo.isLoginUser()) {
            StaticInfo.gotoLoginActivity(mActivity);
            return;
        }
        if (mMblog == null) {
            return;
        }
        if (TextUtils.isEmpty(mMblog.getUserId())) {
            ToastUtils.showShortToast("uid is null");
            return;
        }
        //禁止评论时不能评论
        if (mMblog.isCommentForbidden()) {
            if (!TextUtils.isEmpty(mMblog.getCommentDisablePrompt())) {
                ToastUtils.showLongToast(mMblog.getCommentDisablePrompt());
            }
            return;
        }
        ComposerLauncherUtil.startComposerForComment(mActivity, mMblog, null);
    }
    
    /**
     * Deletes the selected comment, doing nothing when the selection is not a JsonComment. Only
     * one delete runs at a time; a call made while mDelCmtTaskFree is false is ignored rather than
     * queued.
     */
    @Override
    public void deleteComment(boolean isToast) {
        if (mView.getSelectedItem() == null || !(mView.getSelectedItem() instanceof JsonComment)) {
            return;
        }
        JsonComment comment = (JsonComment) mView.getSelectedItem();
        String cmtId = comment.cmtid;
        String cmtUid = comment.getUid();
        if (!mDelCmtTaskFree) {
            return;
        }
        try {
            mDelCmtTaskFree = false;
            ConcurrentManager.getInsance().execute(new DeleteCommentTask(cmtUid, cmtId),
                    AsyncUtils.Business.LOW_IO);
        } catch (RejectedExecutionException e1) {
            mDelCmtTaskFree = true;
            LogUtils.e(e1);
        }
    }
    
    /**
     * Favorites or unfavorites through FavoriteTask, then sets the view's favorite state from the
     * status returned by the callback. The isFavor argument is not read here; FavoriteTask works
     * from the post itself.
     */
    @Override
    public void onFavorite(boolean isFavor) {
        if (!StaticInfo.isLoginUser()) {
            StaticInfo.gotoLoginActivity(mActivity.getSourceContext());
            return;
        }
        FavoriteTask task = new FavoriteTask(mActivity.getSourceContext(), mMblog, new FavoriteTask.FavoriteBlogCallback() {
            @Override
            public void onSuccess(Status status) {
                super.onSuccess(status);
                mView.setFavoriteState(status.isFavorited());
            }
        });
        ConcurrentManager.getInsance().execute(task, AsyncUtils.Business.LOW_IO);
        
    }
    
    /**
     * Logs the share action with the post id before opening the dialog. A JSON failure only prints
     * a trace and the dialog still opens.
     */
    @Override
    public void doShare() {
        try {
            JSONObject object = new JSONObject();
            object.put("sg_id", mMblog.id);
            LogHelper.log(mActivity, "3857", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        MblogShareUtils.showMblogShareDialog(mActivity,
                new MblogShareUtils.ShareConfig(mMblog)
                        .setShowDetailExtra(false)
                        .setActCode("3858").setSource(4));
    }
    
    /**
     * Visitors go to login. Logged-in users need a loaded post, and a post that forbids likes
     * shows its prompt instead of toggling.
     */
    @Override
    public void doLike(int attitudeType) {
        if (StaticInfo.isVisitor()) {
            StaticInfo.gotoLoginActivity(mActivity);
        } else {
            if (mMblog == null) {
                return;
            }
            //禁止点赞时不能点赞
            if (mMblog.isLikeForbidden()) {
                if (!TextUtils.isEmpty(mMblog.getLikeDisablePrompt())) {
                    ToastUtils.showLongToast(mMblog.getLikeDisablePrompt());
                }
                return;
            }
            onLikedClick(attitudeType);
        }
    }
    
    /**
     * Applies the chosen attitude type, then toggles: an existing like is removed, otherwise a
     * like is added. Before updateData has created mOperation the click is ignored.
     */
    private void onLikedClick(int attitudeType) {
        if (mOperation == null) {
            return;
        }
        mOperation.updateLikeAttitudeType(attitudeType);
        if (mOperation.isLike()) {
            mOperation.unLike();
        } else {
            mOperation.like();
        }
    }
    
    @Override
    public void updateDetailLikeOperation(boolean isLike, int attitudeType) {
        if (mOperation != null) {
            mOperation.setLike(isLike);
        }
    }
    
    /**
     * Compares the post with the snapshots from updateData to set bit 1 for a follow change and
     * bit 2 for a like change. It posts an MBlogUpdateEvent when the screen came from the home
     * feed and something changed, or when blogHasChanged is set. For example, liking a post that
     * was not liked sets bit 2, and the event carries range 2.
     */
    @Override
    public void updateFeedBlog() {
        if (mMblog == null) {
            return;
        }
        // A post without a user counts as having an unchanged follow state.
        boolean updataFollowTable = mMblog.getUser() == null
                || mOriginalFollowStatus == mMblog.getUser().getFollowing();
        boolean updateLikeTable = mOriginalLikeStatus == mMblog.getAttitudes_status()
                && mOriginalLikeAttitudeType == mMblog.getLikeAttitudeType();
        if (!updataFollowTable) {
            mNeedUpdateHomeTable = mNeedUpdateHomeTable | 1;
        }
        if (!updateLikeTable) {
            mNeedUpdateHomeTable = mNeedUpdateHomeTable | 2;
        }
        if ((isFromHome && (mNeedUpdateHomeTable != 0 || isFavorited != mMblog.isFavorited()))
                || blogHasChanged) {
            MBlogUpdateEvent event = new MBlogUpdateEvent();
            event.setBlog(mMblog);
            event.addUpdateRange(mNeedUpdateHomeTable);
            BusProvider.getInstance().post(event);
            blogHasChanged = false;
        }
    }
    
    /**
     * Only acts while the comment tab is showing. In floor mode the new comment is placed as a
     * floor item and reloadComment(false) recomputes the tab count.
     */
    @Override
    public void updateComment(@NonNull JsonComment comment) {
        boolean isCommentTab = mView.getCurrentTab() == 1;
        WBPreconditions.checkNotNull(comment);
        if (isCommentTab) {
            if (isFloorComment()) {
                FloorCommentViewData floorCommentViewData = new FloorCommentViewData(FloorCommentViewData.TYPE_FLOOR_COMMENT, comment);
                ((FloorCommentListPresenter) getListPresenter(1)).placeComment(
                        floorCommentViewData);
                reloadComment(false);
            } else {
                ((CommentListPresenter) getListPresenter(1)).placeComment(comment);
            }
        }
    }
    
    /**
     * True only when the current tab's task is running and the asked position is both the given
     * tab and the current tab. In that case the view also moves its loading indicator to the top.
     */
    @Override
    public boolean isLoading(int position, int tab) {
        int currentTab = mView.getCurrentTab();
        ListContract.Presenter currentListPresenter = getListPresenter(currentTab);
        if (currentListPresenter.isTaskRunning() && position == tab && position == currentTab) {
            mView.setLoadingShowTop();
            return true;
        }
        return false;
    }
    
    @Override
    @Subscribe
    public void onButtonEvent(BroadcastActionEvent event) {
        if ("st_follow".equals(event.getType()) || "st_unfollow".equals(event.getType())
                || "st_checkin".equals(event.getType())) {
            reloadCRnum();
        }
    }
    
    /**
     * Snapshot of the logged-in user, compared later by userChanged.
     */
    @Override
    public void syncUser() {
        mUser = StaticInfo.getUser();
    }
    
    /**
     * True when a user logged in after the snapshot, or when the uid differs. A logout after a
     * snapshot (snapshot set, current null) returns false.
     */
    @Override
    public boolean userChanged() {
        if (mUser == null && StaticInfo.getUser() != null) {
            return true;
        }
        User currentUser = StaticInfo.getUser();
        return mUser != null && currentUser != null
                && !mUser.getUid().equals(currentUser.getUid());
    }
    
    /**
     * Schedules the extend request on mHandler with zero delay, so it starts on the handler's
     * thread after the current work. It is skipped while loadCRNumRunning is set, and a full
     * executor is ignored.
     */
    @Override
    public void reloadCRnum() {
        if (!loadCRNumRunning) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mNumTask = new GetExtendTask();
                        ConcurrentManager.getInsance()
                                .execute(mNumTask);
                    } catch (RejectedExecutionException e1) {
                        // 线程满了不处理
                    }
                }
            }, 0);
        }
    }
    
    /**
     * Floor mode only. It counts type-0 items and, when asked, removes placeholder comments while
     * counting them. The tab shows the presenter total minus removed items, never below 0.
     * Example: total 10 with three type-0 items, one of them a placeholder and the flag true,
     * shows 9. When exactly one type-0 item was counted, page 1 is reloaded.
     */
    @Override
    public void reloadComment(boolean isFirstCommentRemove) {
        if (!(getListPresenter(1) instanceof FloorCommentListPresenter)) {
            return;
        }
        List list = getListPresenter(1).getList();
        if (!CollectionUtil.isEmpty(list)) {
            Iterator iterator = list.iterator();
            int xiaoji_count = 0;
            int totalCount = 0;
            while (iterator.hasNext()) {
                FloorCommentViewData feedListModel = (FloorCommentViewData) iterator.next();
                if (feedListModel != null && feedListModel.getType() == 0) {
                    JsonComment comment = feedListModel.getComment();
                    if (isFirstCommentRemove && comment != null && comment.isPlaceComment()) {
                        iterator.remove();
                        xiaoji_count++;
                    }
                    totalCount++;
                }
            }
            ListContract.Presenter presenter = getListPresenter(1);
            if (presenter != null) {
                int commentTotal = 0;
                commentTotal = presenter.getTotal() - xiaoji_count;
                mView.updateMiddleTabCount(1, commentTotal > 0 ? commentTotal : 0);
            }
            //clear placeholder comment
            if (isFirstCommentRemove && totalCount > 0) {
                mView.notifyAdapterDataSetChanged();
            }
            if (totalCount == 1) {
                loadList(1, 1);
            }
        }
    }
    
    /**
     * Tells whichever comment presenter is current whether the comment tab is the default tab.
     */
    @Override
    public void setDefaultTab(int tab) {
        ListContract.Presenter<?> listPresenter = getListPresenter(1);
        if (listPresenter instanceof CommentListPresenter) {
            ((CommentListPresenter) listPresenter).setIsCommentTabDefault(tab == 1);
        } else if (listPresenter instanceof FloorCommentListPresenter) {
            ((FloorCommentListPresenter) listPresenter).setIsCommentTabDefault(tab == 1);
        }
    }
    
    @Override
    public boolean isBlogForwardable() {
        return mForwardable;
    }
    
    /**
     * Floor comments are used when the post's bulletin value is positive; with no post this is 0,
     * so flat comments are chosen.
     */
    @Override
    public boolean isFloorComment() {
        return isShowBulletin() > 0;
    }
    
    @Override
    public int isShowBulletin() {
        if (mMblog == null) {
            return 0;
        }
        return mMblog.getIsShowBulletin();
    }
    
    @Override
    public void showDeleteConfirmDialog() {
        mActivity.showDialog(1005);
    }
    
    /**
     * Refetches the current post in the background and merges long text. Back on mHandler it
     * replaces mMblog while keeping the larger attitudenum and, for the same id, the local level
     * and complaint fields. A higher forward, comment or like count sets bit 2 of the home-table
     * mask, and the refresh goes through sendChng so repeated calls collapse.
     */
    @Override
    public void getSrcBlogFromNet(final String id) {
        if (isFetchSimpleBlogRunning) {
            return;
        }
        ConcurrentManager.getInsance().execute(() -> {
            isFetchSimpleBlogRunning = true;
            Status status = null;
            try {
                boolean isGetLongText =
                        mMblog != null && mMblog.isLongStatus();
                NetWorkManager appManager = AppCore.getInstance()
                        .getAppManager(NetWorkManager.class);
                Bundle getParams = new Bundle();
                getParams.putString("id", mMblog.getId());
                getParams.putString("isGetLongText", isGetLongText ? "1" : "0");
                RequestParam param = new RequestParam.Builder(mActivity)
                        .setUrl("https://chaohua.weibo.cn/status/show")
                        .addGetParam(getParams)
                        .build();
                IResponse response = appManager.post(param);
                status = new Status(response.getString());
                // When the response already holds long text it is merged directly; otherwise a
                // separate long-text fetch is scheduled.
                if (status.getLongText() != null) {
                    mergeLongStatus(status, status.getLongText(), true);
                } else {
                    loadLongStatus(status);
                }
            } catch (Throwable e) {
                LogUtils.e(e);
            } finally {
                // Cleared in finally so a failed request does not block later calls, and the merge
                // is posted back to mHandler whether or not the request succeeded.
                isFetchSimpleBlogRunning = false;
                final Status fetched = status;
                mHandler.post(() -> {
                if (fetched != null && mMblog != null) {
                    
                    int attitudenum = Math
                            .max(mMblog.attitudenum, fetched.attitudenum);
                    String blogId = mMblog.getId();
                    int mlevel = mMblog.getMlevel();
                    String complaint = mMblog.getComplaint();
                    String complaintUrl = mMblog.getComplaintUrl();
                    
                    if (fetched.getReposts_count() > mMblog.getReposts_count()
                            || fetched.getComments_count() > mMblog.getComments_count()
                            || fetched.getAttitudes_count() > mMblog.getAttitudes_count()) {
                        mNeedUpdateHomeTable = mNeedUpdateHomeTable | 2;
                    }
                    mMblog = fetched;
                    updateListCount(mMblog.getReposts_count(), mMblog.getComments_count(),
                            mMblog.getAttitudes_count(), mMblog.getPendingApprovalCount());
                    FeedBizHelper.copyCurrentDetailBlog(mMblog);
                    mMblog.attitudenum = attitudenum;
                    // Level and complaint fields come from the local copy only when the refetched
                    // post has the same non-empty id.
                    if (!TextUtils.isEmpty(mMblog.getId()) && mMblog.getId().equals(blogId)) {
                        mMblog.setMlevel(mlevel);
                        mMblog.setComplaint(complaint);
                        mMblog.setComplaintUrl(complaintUrl);
                    }
                    // The view refresh is handed to sendChng rather than called here.
                    Message msg = new Message();
                    msg.what = WHAT_UPDATE_UI;
                    sendChng.sendMessage(msg);
                }
                });
            }
        });
    }
    
    /**
     * Overwrites the post's text, URL list, topic list and card info only with non-empty parts of
     * the long text, so a partial long text keeps the short post's other fields. Invalid long text
     * is ignored. The flag also copies the result as the current detail post.
     */
    private void mergeLongStatus(Status status, LongText longText, boolean needUpdateDetail) {
        if (status == null || longText == null || longText.isInvalid()) {
            return;
        }
        if (!TextUtils.isEmpty(longText.getContent())) {
            status.setText(longText.getContent());
        }
        if (longText.getUrlStruct() != null && !longText.getUrlStruct().isEmpty()) {
            status.setUrlList(longText.getUrlStruct());
        }
        if (longText.getTopicStruct() != null && !longText.getTopicStruct().isEmpty()) {
            status.setTopicList(longText.getTopicStruct());
        }
        if (longText.getPageInfo() != null) {
            status.setCardInfo(longText.getPageInfo());
        }
        if (needUpdateDetail) {
            FeedBizHelper.copyCurrentDetailBlog(status);
        }
    }
    
    protected void updateForwardable() {
        mForwardable = isForwardable(mMblog);
    }
    
    /**
     * A page-only post forces share mode and forwardability. This must run after
     * updateForwardable, which would otherwise overwrite mForwardable.
     */
    private void updateShareMode() {
        if (Utils.isPageOnlyMblog(mMblog)) {
            mShareMode = true;
            mForwardable = true;
        } else {
            mShareMode = false;
        }
    }
    
    /**
     * A post is forwardable only when neither the visibility check nor the private-group check
     * holds for it.
     */
    private boolean isForwardable(Status blog) {
        return !Utils.isVisibleTypeValide(blog) && !Utils.isPrivateGroupMblog(blog);
    }
    
    /**
     * Hands the link cards to PatternUtil before converting the text, then writes the result to
     * the clipboard obtained in init and confirms with a toast.
     */
    @Override
    public void copyContent(String text, List<MblogCard> cardList) {
        PatternUtil.setLinkCardsForCopy(cardList);
        CharSequence sequence = PatternUtil.setCopyedText(text);
        clipboardManager.setText(sequence);
        ToastUtils.showShortToast(R.string.copy_to_clipboard);
    }
    
    @Override
    public boolean isFromRelatedCard() {
        return mFromRelatedCard;
    }
    
    @Override
    public String getCommentId() {
        return mCommentId;
    }
    
    public boolean isInSubComment() {
        return mView.isInSubComment();
    }
    
    @Override
    public boolean isNew() {
        return mIsNew;
    }
    
    /**
     * Returns true at most once per presenter, the first time it is asked with a non-empty anchor
     * id. Every call marks the anchor as used, so a first call made with no anchor also prevents
     * any later anchoring.
     */
    @Override
    public boolean needAnchord() {
        boolean needAnchord = !anchored && !TextUtils.isEmpty(mAnchorId);
        anchored = true;
        return needAnchord;
    }
    
    @Override
    public boolean isNeedHighlightedAndArchored() {
        return isNeedHighlightedAndArchored;
    }
    
    /**
     * Empty string when no post is loaded.
     */
    @Override
    public String getId() {
        if (mMblog != null) {
            return WBPreconditions.notNull(mMblog.getId());
        }
        return "";
    }
    
    /**
     * Pushes forward, comment and like counts into tabs 0, 1 and 2, creating presenters as needed.
     * The pending count is not used.
     */
    private void updateListCount(int forwardCount, int commentCount, int likeCount, int pendingCount) {
        updateListCount(0, forwardCount);
        updateListCount(1, commentCount);
        updateListCount(2, likeCount);
    }
    
    /**
     * Calling this creates the tab's presenter if it does not exist yet, so tab 1's class follows
     * the post loaded at that moment.
     */
    private void updateListCount(int tabPos, int count) {
        ListContract.Presenter presenter = getListPresenter(tabPos);
        presenter.setTotal(count);
    }
    
    /**
     * The parameter shadows the field, so the post captured at call time is used even if mMblog is
     * replaced before the posted runnable runs. It can start two fetches: one for the post and one
     * for a long retweeted post.
     */
    private void loadLongStatus(Status mMblog) {
        mHandler.post(() -> {
            if (mMblog.isLongStatus()) {
                ConcurrentManager.getInsance().execute(new FetchLongStatusTask(mMblog, false));
            }
            
            if (mMblog.isRetweetedBlog() && mMblog.getRetweeted_status().isLongStatus()) {
                ConcurrentManager.getInsance().execute(
                        new FetchLongStatusTask(mMblog.getRetweeted_status(), true));
            }
        });
    }
    
    /**
     * Re-renders from mMblog, which must be non-null. It reconciles mark, type, analysis extra and
     * promotion between the post and values from the deep link, takes fresh like and follow
     * snapshots, resets the home-table mask and builds a new like operation observed by the view.
     */
    private void updateData(boolean forceUpdate) {
        updateForwardable();
        if (mMblog != null) {
            updateListCount(mMblog.getReposts_count(), mMblog.getComments_count(),
                    mMblog.getAttitudes_count(), mMblog.getPendingApprovalCount());
        }
        updateShareMode();
        mUser = StaticInfo.getUser();
        mNeedUpdateHomeTable = 0;
        Activity weiboActivity = mActivity;
        Intent intent = weiboActivity.getIntent();
        if (intent != null) {
            isFromHome = intent.getBooleanExtra("is_home_feed", false);
        }
        isFav = !TextUtils.isEmpty(mMblog.getFavId());
        isFollowing = mMblog.getUser() != null ? mMblog.getUser().getFollowing() : false;
        // A mark already on the post wins and is copied back into the fields. Otherwise the link's
        // mark goes into the post, and the type only when it is at least 0. For example, a post
        // without a mark, opened with blogtype 2 and mark "abc", gets both set.
        if (!TextUtils.isEmpty(mMblog.getMark())) {
            mMark = mMblog.getMark();
            mBlogType = mMblog.getMblogType();
        } else {
            mMblog.setMark(mMark);
            if (mBlogType > -1) {
                mMblog.setMblogType(mBlogType);
            }
        }
        if (!TextUtils.isEmpty(mMblog.getAnalysisExtra())) {
            mAnalysisExtra = mMblog.getAnalysisExtra();
        } else {
            mMblog.setAnalysisExtra(mAnalysisExtra);
        }
        if (mMblog.getPromotion() != null && !mMblog.getPromotion().isInvalid()) {
            mPromotion = mMblog.getPromotion();
        } else {
            mMblog.setPromotion(mPromotion);
        }
        
        mOriginalLikeStatus = mMblog.getAttitudes_status();
        mOriginalLikeAttitudeType = mMblog.getLikeAttitudeType();
        if (mMblog.getUser() != null) {
            mOriginalFollowStatus = mMblog.getUser().getFollowing();
        }
        mOperation = new DetailLikeOperation(mActivity.getApplicationContext(),
                mOriginalLikeStatus == 1, mMblog.getLikeAttitudeType());
        isFavorited = mMblog.isFavorited();
        mOperation.addObserver(mView.getLikeOperationObserver());
        mView.renderView(mMblog, forceUpdate);
        // The extend response may later set this to true through its top-status flag.
        isTopBlog = mMblog.getMblogType() == 2;
    }
    
    @Override
    public String getClassName() {
        return VICommentPresenter.class.getName();
    }
    
    @Override
    public String getFid() {
        return fid;
    }
    
    @Override
    public Status getBlog() {
        return mMblog;
    }
    
    @Override
    public void likeComment(JsonComment cm) {
        ConcurrentManager.getInsance()
                .execute(new ExpressCommentLikeTask(cm));
    }
    
    @Override
    public void setRootComment(JsonComment rootComment) {
    
    }
    
    @Override
    public int getReadMode() {
        return mReadMode;
    }
    
    @Override
    public void setReadMode(int mode) {
        mReadMode = mode;
    }
    
    /**
     * Only raises bit 2; passing false leaves earlier bits untouched.
     */
    @Override
    public void setNeedUpdateHomeTable(boolean needUpdate) {
        if (needUpdate) {
            mNeedUpdateHomeTable |= 2;
        }
    }
    
    @Override
    public void loadList(int tab, int page) {
        loadList(tab, page, 0);
    }
    
    /**
     * Cancels any running load for the tab before starting a new one. Page 1 is a refresh with
     * load type 1 and any other page loads more with type 2. mMblog must be loaded because its id
     * is read.
     */
    @Override
    public void loadList(int tab, int page, int subTabType) {
        ListContract.Presenter<?> listPresenter = getListPresenter(tab);
        if (listPresenter.isTaskRunning()) {
            listPresenter.cancel(true);
        }
        if (mUser == null) {
            mUser = StaticInfo.getUser();
        }
        // 第一页为刷新，其余为加载更多
        int loadType = page == 1 ? 1 : 2;
        // Once the anchor has been reported, a refresh drops it so the list reloads from the top.
        if (anchored && loadType == 1) {
            mAnchorId = null;
        }
        // Floor comments anchor on the deep-link anchor id, flat comments on the message-box
        // comment id. is_reload is "1" only for refreshes.
        ListContract.Repository.ListParam param = new ListContract.Repository.ListParam.Builder()
                .setId(mMblog.getId())
                .setPage(page)
                .setLoadType(loadType)
                .setUser(mUser)
                .setMark(getMarkParam())
                .setRelatedUser(mFromRelatedCard ? 1 : 0)
                .appendExt("fetch_level", "0")
                .appendExt("is_reload", loadType == 1 ? "1" : "")
                .appendExt("style", "1")
                .appendExt("sub_tab_type", String.valueOf(subTabType))
                .setAnchorId(isFloorComment() ? mAnchorId : mCommentId)
                .build();
        try {
            listPresenter.loadList(param);
        } catch (RejectedExecutionException e1) {
            LogUtils.e(e1);
        }
    }
    
    @Override
    public void notifyItem(Object data) {
        DetailWeiboContract.Presenter.super.notifyItem(data);
    }
    
    /**
     * Applies a new comment permission type to the post when it differs from the current one and
     * is not -1. It then flags the post as changed for updateFeedBlog and reloads the first
     * comment page.
     */
    @Subscribe
    public void updateCommentPrivilege(UpdateCommentPrivilegeEvent event) {
        if (event == null) {
            return;
        }
        
        if (mMblog == null) {
            return;
        }
        if (mMblog.getCommentManageInfo() == null) {
            return;
        }
        if (mMblog.getCommentManageInfo().getCommentPermissionType() == event.getCommentPrivilegeType()) {
            return;
        }
        
        if (event.getCommentPrivilegeType() == -1) {
            return;
        }
        
        mMblog.getCommentManageInfo().setCommentPermissionType(event.getCommentPrivilegeType());
        blogHasChanged = true;
        
        loadList(1, 1);
        
    }
    
    /**
     * Returns a new list holding the post's URL cards, or an empty one when no post is loaded.
     */
    @Override
    public List<MblogCard> getCurrentUrlList() {
        List<MblogCard> urlList = new ArrayList<>();
        if (mMblog != null) {
            urlList.addAll(mMblog.getUrlList());
        }
        return urlList;
    }
    
    @Override
    public boolean getShareMode() {
        return mShareMode;
    }
    
    @Override
    public String getUiCode() {
        return getClassName();
    }
    
    @Override
    public void refreshCurrent() {
    
    }
    
    @Override
    public void refreshCurrent(String id) {
    
    }
    
    @Override
    public void scrollToTop(String id) {
    
    }
    
    @Override
    public void handleSuperPageEvent(SuperPageEvent event) {
    
    }
    
    /**
     * A posted comment reloads the first comment page and a posted forward reloads the first
     * forward page. Other commands, or no loaded post, do nothing.
     */
    @Override
    public void refreshList(@NonNull String cmd) {
        WBPreconditions.checkNotNull(cmd);
        if (mMblog == null) {
            return;
        }
        if ("com.sina.weibo.action.POST_COMMENT".equals(cmd)) {
            //评论刷新评论列表
            loadList(1, 1);
            
        } else if ("com.sina.weibo.action.POST_FORWARD".equals(cmd)) {
            //转发刷新转发列表
            loadList(0, 1);
        }
    }
    
    @Subscribe
    public void handleSubInOutEvent(SubCommentInOutEvent subCommentInOutEvent) {
        mView.handleSubInOutEvent(subCommentInOutEvent);
    }
    
    /**
     * Like operation that updates the view optimistically and then sends the request.
     */
    public class DetailLikeOperation extends LikeAttitudeOperation {
        
        public DetailLikeOperation(Context context, boolean isLike,
                int likeAttitudeType) {
            super(context, isLike, likeAttitudeType);
        }
        
        /**
         * Computes the shown count from the post. A like adds 1 and an unlike removes 1, except
         * when attitude likes are enabled and the types are compatible (same type, or both
         * positive), where the count stays. Example: count 10, a plain like shows 11. The post's
         * own count is not changed here.
         */
        @Override
        public void doLike(boolean isLike, int previousType, int newType) {
            if (mMblog == null) {
                return;
            }
            boolean canLike = previousType == newType || (previousType > 0 && newType > 0);
            int increaseCount = 1;
            if (mLikeAttitudeEnable && canLike) {
                increaseCount = 0;
            }
            int count = mMblog.getAttitudes_count();
            if (isLike) {
                count += increaseCount;
            } else {
                count -= increaseCount;
            }
            mView.updateLike(isLike, count, isClickOperation(), newType);
            ConcurrentManager.getInsance()
                    .execute(new ExpressLikeTask(isLike, newType));
        }
    }
    
    private class FetchLongStatusTask extends ExtendedAsyncTask<Void, Void, LongText> {
        
        private Throwable mThr;
        com.sina.wbsupergroup.sdk.models.Status info;
        boolean isRetweet;
        
        public FetchLongStatusTask(com.sina.wbsupergroup.sdk.models.Status info, boolean isRetweet) {
            this.info = info;
            this.isRetweet = isRetweet;
        }
        
        /**
         * Reads the long text from the local database unless caching is disabled, then falls back
         * to the network and stores a fetched result. A network error is kept in mThr for
         * onPostExecute.
         */
        @Override
        protected LongText doInBackground(Void... voids) {
            LongText longText = null;
            if (info == null) {
                return longText;
            }
            if (!disableLongTextCache) {
                longText = FeedLongTextManager.getInstance().getDataFromDB(mActivity, info);
            }
            if (longText == null) {
                try {
                    longText = FeedLongTextManager.getInstance()
                            .getDataFromNet(mActivity, info, longTextExt);
                    if (!disableLongTextCache && longText != null) {
                        FeedLongTextManager.getInstance().saveData2DB(mActivity, longText);
                    }
                } catch (Exception e1) {
                    mThr = e1;
                    LogUtils.e(e1);
                }
            }
            return longText;
        }
        
        /**
         * A valid result is merged into the retweeted post or into the main post, then
         * updateData(false) re-renders without forcing. A stored network error goes to the error
         * handler either way.
         */
        @Override
        protected void onPostExecute(LongText result) {
            super.onPostExecute(result);
            if (result != null && !result.isInvalid()) {
                
                if (isRetweet) {
                    mergeLongStatus(mMblog.getRetweeted_status(), result, false);
                } else {
                    mergeLongStatus(mMblog, result, true);
                }
                updateData(false);
            }
            if (mThr != null) {
                handleErrorEvent(mThr, com.sina.weibo.wcfc.utils.Utils.getContext(), true);
            }
        }
    }
    
    /**
     * Deletes either the whole post or one forward, by id. A response code of 100000 counts as
     * success; any other code or an exception yields null.
     */
    private class DeleteWeiboTask extends ExtendedAsyncTask<Void, Void, com.sina.wbsupergroup.sdk.models.Status> {
        
        private boolean isDeleteForward;
        private Throwable mThr;
        private com.sina.wbsupergroup.sdk.models.Status statusForDelete;
        
        public DeleteWeiboTask(com.sina.wbsupergroup.sdk.models.Status status, boolean isForward) {
            isDeleteForward = isForward;
            statusForDelete = status;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A forward delete shows a loading toast, while a post delete uses the activity's
            // indeterminate progress indicator.
            if (isDeleteForward) {
                showPgToast(true);
            } else {
                mActivity.setProgressBarIndeterminateVisibility(true);
            }
        }
        
        @Override
        protected com.sina.wbsupergroup.sdk.models.Status doInBackground(Void... params) {
            com.sina.wbsupergroup.sdk.models.Status status = null;
            try {
                NetWorkManager appManager = AppCore.getInstance()
                        .getAppManager(NetWorkManager.class);
                Bundle postParams = new Bundle();
                postParams.putString("id", statusForDelete.getId());
                RequestParam param = new RequestParam.Builder(mActivity)
                        .setUrl("https://chaohua.weibo.cn" + "/operation/statuses/destroy")
                        .addBodyParam(postParams)
                        .build();
                IResponse response = appManager.post(param);
                JSONObject json = new JSONObject(response.getString());
                int code = json.optInt("code");
                if (code == 100000) {
                    status = statusForDelete;
                }
            } catch (Throwable e1) {
                mThr = e1;
            }
            return status;
        }
        
        @Override
        protected void onPostExecute(com.sina.wbsupergroup.sdk.models.Status status) {
            super.onPostExecute(status);
            if (status == null) {
                handleErrorEvent(mThr, mActivity, true);
            } else {
                ToastUtils.showShortToast(R.string.succeed_to_delete_weibo);
                // Deleting the post closes this screen. Deleting a forward removes its row from
                // tab 0.
                if (!isDeleteForward) {
                    mActivity.finish();
                } else {
                    mView.deleteItemDone(0, statusForDelete.getId());
                }
            }
        }
    }
    
    
    /**
     * Deletes one comment by comment id and uid. A response code of 100000 means success. errMsg
     * is filled only when the request throws.
     */
    private class DeleteCommentTask extends ExtendedAsyncTask<Void, Void, Boolean> {
        
        private Throwable mThr;
        private String cmtId;
        private String cmtUid;
        private String errMsg;
        
        public DeleteCommentTask(String cmtUid, String cmtId) {
            this.cmtId = cmtId;
            this.cmtUid = cmtUid;
        }
        
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;
            try {
                NetWorkManager appManager = AppCore.getInstance()
                        .getAppManager(NetWorkManager.class);
                Bundle postParams = new Bundle();
                postParams.putString("cid", cmtId);
                postParams.putString("uid", cmtUid);
                RequestParam param = new RequestParam.Builder(mActivity)
                        .setUrl("https://chaohua.weibo.cn" + "/operation/statuses/destroycomment")
                        .addBodyParam(postParams)
                        .build();
                IResponse response = appManager.post(param);
                JSONObject json = new JSONObject(response.getString());
                int code = json.optInt("code");
                if (code == 100000) {
                    result = true;
                }
            } catch (Throwable e1) {
                mThr = e1;
                errMsg = mActivity.getResources().getString(R.string.delete_comment_failed);
            }
            return result;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            // Frees the slot first so another delete can start even if this one failed.
            mDelCmtTaskFree = true;
            // API exceptions go to the shared error handler. Otherwise a success removes the row
            // from tab 1 and posts an album broadcast event with value 4, and a thrown non-API
            // error shows the local failure message.
            if (mThr instanceof WeiboApiException) {
                handleErrorEvent(mThr, mActivity.getApplicationContext(), true);
            } else {
                if (result) {
                    showPgDeleteToast(true);
                    mView.deleteItemDone(1, cmtId);
                    BusProvider.getInstance().post(new BroadcastAlbumEvent(4));
                }
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.showShortToast(errMsg);
                }
            }
        }
    }
    
    private class FavSndingTsk extends ExtendedAsyncTask<Integer, Void, Object[]> {
        
        private int action;
        
        public FavSndingTsk(int action) {
            this.action = action;
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
            favSndingRunning = false;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            favSndingRunning = true;
        }
        
        @Override
        protected Object[] doInBackground(Integer... params) {
            Object[] result = new Object[2];
            result[0] = action;
            result[1] = false;
            return result;
        }
        
        @Override
        protected void onPostExecute(Object[] result) {
            
        }
    }
    
    /**
     * Delegates to errorEventHandler and does nothing when none has been set.
     */
    private void handleErrorEvent(Throwable thr, Context ctx, boolean showToast) {
        if (errorEventHandler != null) {
            errorEventHandler.handle(thr, showToast);
        }
    }
    
    private boolean handleErrorEventWithoutToast(Throwable thr, Context ctx) {
        if (errorEventHandler != null) {
            return errorEventHandler.handleWithoutToast(thr);
        }
        return false;
    }
    
    /**
     * Loads one post by id. The result either replaces the current post or, in "next" mode, opens
     * a new detail screen.
     */
    private class FetchSingleblogTask
            extends ExtendedAsyncTask<String, Integer, com.sina.wbsupergroup.sdk.models.Status> {
        
        private String id;
        private String mblogId;
        private String mode;
        private Throwable mThr;
        
        public FetchSingleblogTask(String id, String mblogId) {
            this.id = id;
            this.mblogId = mblogId;
        }
        
        public FetchSingleblogTask(String id, String mblogId, String mode) {
            this(id, mblogId);
            this.mode = mode;
        }
        
        /**
         * With no post yet the view shows its full loading state; otherwise a short loading toast
         * appears over the existing content.
         */
        @Override
        protected void onPreExecute() {
            if (mMblog == null) {
                mView.setLoadingShowState(true);
            } else {
                showPgToast(true);
            }
        }
        
        @Override
        protected com.sina.wbsupergroup.sdk.models.Status doInBackground(String... params) {
            com.sina.wbsupergroup.sdk.models.Status status = null;
            try {
                if (mUser == null) {
                    mUser = StaticInfo.getUser();
                }
                // && binds tighter than ||, so long text is requested when the cached post is a
                // long post or when the mode is "next".
                boolean isGetLongText = mMblog != null && mMblog.isLongStatus()
                        || "next".equals(mode);
                NetWorkManager appManager = AppCore.getInstance()
                        .getAppManager(NetWorkManager.class);
                Bundle getPramas = new Bundle();
                getPramas.putString("id", mblogId);
                getPramas.putString("isGetLongText", isGetLongText ? "1" : "0");
                RequestParam param = new RequestParam.Builder(mActivity)
                        .setUrl("https://chaohua.weibo.cn/status/show")
                        .addGetParam(getPramas)
                        .build();
                IResponse response = appManager.get(param);
                
                com.sina.wbsupergroup.sdk.models.Status statusTemp =
                        new com.sina.wbsupergroup.sdk.models.Status(response.getString());
                
                // A parsed post without an id is treated as no result, leaving mThr null unless
                // something threw.
                if (!TextUtils.isEmpty(statusTemp.getId())) {
                    status = statusTemp;
                }
            } catch (Throwable e1) {
                mThr = e1;
                LogUtils.e(e1);
            }
            return status;
        }
        
        @Override
        protected void onPostExecute(com.sina.wbsupergroup.sdk.models.Status status) {
            showPgToast(false);
            
            // In "next" mode a fetched post opens in a new detail activity and this screen keeps
            // its post. If the fetch failed, the else branch runs instead and the view receives
            // the null result and the error.
            if ("next".equals(mode) && status != null) {
                mView.setLoadingShowState(false);
                Intent intent = new Intent();
                intent.setClass(mActivity.getApplicationContext(), DetailWeiboActivity.class);
                intent.putExtra("KEY_MBLOG", status);
                mActivity.startActivity(intent);
            } else {
                // A fetched post replaces mMblog, gets any included long text merged, is
                // re-rendered and has its remaining long text fetched.
                if (status != null) {
                    mMblog = status;
                    FeedBizHelper.copyCurrentDetailBlog(mMblog);
                    if (status.getLongText() != null) {
                        mergeLongStatus(mMblog, status.getLongText(), true);
                    }
                    updateData(true);
                    loadLongStatus(mMblog);
                }
                mView.mergeSingleBlog(status, mThr);
            }
            
        }
        
        @Override
        protected void onCancelled() {
            showPgToast(false);
        }
    }
    
    private class ExpressLikeTask extends ExtendedAsyncTask<Object, Void, Object> {
        
        private Throwable mThr;
        private boolean likeOrCancel;
        
        /**
         * Only the like-or-unlike choice is kept; the request sends just the post id.
         */
        public ExpressLikeTask(boolean like, int type) {
            this(like, type, null);
        }
        
        private ExpressLikeTask(boolean like, int type, AccessCode code) {
            likeOrCancel = like;
        }
        
        /**
         * Needs a loaded post and a logged-in user. It picks the like or unlike operation and
         * returns the parsed JSON response, or null after an error.
         */
        @Override
        protected Object doInBackground(Object... params) {
            if (mMblog == null || !StaticInfo.isLoginUser()) {
                return null;
            }
            String via;
            if (likeOrCancel) {
                via = "/operation/statuses/like";
            } else {
                via = "/operation/statuses/destroylike";
            }
            try {
                NetWorkManager appManager = AppCore.getInstance()
                        .getAppManager(NetWorkManager.class);
                Bundle postParams = new Bundle();
                postParams.putString("id", mMblog.getId());
                RequestParam param = new RequestParam.Builder(mActivity)
                        .setUrl("https://chaohua.weibo.cn" + via)
                        .addBodyParam(postParams)
                        .build();
                IResponse response = appManager.post(param);
                JSONObject json = new JSONObject(response.getString());
                return json;
            } catch (Throwable e1) {
                mThr = e1;
                LogUtils.e(e1.getMessage());
                return null;
            }
        }
        
        @Override
        protected void onPostExecute(Object result) {
            Object json = result;
            boolean success;
            if (json instanceof JSONObject) {
                
                JSONObject tempJSON = (JSONObject) json;
                int code = tempJSON.optInt("code");
                success = code == 10000;
                if (success) {
                    // On a successful like the shared like counter is incremented and stored while
                    // it is at most 10, so it stops growing at 11.
                    if (likeOrCancel && MBlogUtils.weibo_cmd_like_counts <= 10) {
                        MBlogUtils.setLikeCount(++MBlogUtils.weibo_cmd_like_counts);
                    }
                }
            } else {
                success = false;
            }
            
            // Failures go to the handler without a toast, since the view already showed the
            // optimistic change.
            if (!success) {
                handleExpressLikeErrorEvent(mThr, mActivity);
            }
        }
        
        private boolean handleExpressLikeErrorEvent(Throwable thr, Context ctx) {
            handleErrorEventWithoutToast(thr, ctx);
            return true;
        }
    }
    
    /**
     * Toggles a comment's like on the server, choosing the operation from the comment's current
     * liked flag.
     */
    private class ExpressCommentLikeTask extends ExtendedAsyncTask<Object, Void, Object> {
        
        private Throwable mThr;
        private JsonComment cm;
        
        public ExpressCommentLikeTask(JsonComment cm) {
            this.cm = cm;
        }
        
        @Override
        protected Object doInBackground(Object... params) {
            if (mMblog == null || !StaticInfo.isLoginUser()) {
                return null;
            }
            String via;
            if (!cm.liked) {
                via = "/operation/statuses/likecomment";
            } else {
                via = "/operation/statuses/destroylikecomment";
            }
            NetWorkManager appManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
            Bundle postParams = new Bundle();
            postParams.putString("object_id", cm.cmtid);
            RequestParam param = new RequestParam.Builder(mActivity)
                    .setUrl("https://chaohua.weibo.cn" + via)
                    .addBodyParam(postParams)
                    .build();
            try {
                IResponse response = appManager.post(param);
                JSONObject json = new JSONObject(response.getString());
                return json;
            } catch (Throwable e1) {
                mThr = e1;
                LogUtils.e(e1);
                return null;
            }
        }
        
        @Override
        protected void onPostExecute(Object result) {
            LogUtils.d("VICommentActivity", "VICommentActivity--->ExpressCommentLikeTask-->onPostExecute");
            // Any non-null response counts as success, and the local flag and counter flip. A null
            // result goes to the error handler with a toast.
            if (result == null) {
                handleExpressLikeErrorEvent(mThr, mActivity);
            } else if (cm.liked) {
                cm.liked = false;
                cm.like_counts--;
            } else {
                cm.liked = true;
                cm.like_counts++;
            }
        }
        
        private boolean handleExpressLikeErrorEvent(Throwable thr, Context ctx) {
            handleErrorEvent(thr, ctx, true);
            return true;
        }
    }
    
    /**
     * Fetches extend data for the post: counts, relation, favorite, menus, liked users and media
     * online figures. The result is merged into mMblog and the view, and the home-table mask
     * records what changed.
     */
    private class GetExtendTask extends ExtendedAsyncTask<Void, Void, JsonMBlogCRNum> {
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
            loadCRNumRunning = false;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadCRNumRunning = true;
        }
        
        @Override
        protected JsonMBlogCRNum doInBackground(Void... params) {
            JsonMBlogCRNum ret = null;
            try {
                NetWorkManager appManager = AppCore.getInstance()
                        .getAppManager(NetWorkManager.class);
                Bundle getPramas = new Bundle();
                // Sends the post id, its recommendation state, the height scale from the launching
                // intent and the post's rid as ext.
                getPramas.putString("id", mMblog.getId());
                getPramas.putInt("is_recom", mMblog.getRecomState());
                getPramas.putString("status_height_scale", "" + mStatusHeightScale);
                getPramas.putString("ext", mMblog.getRid());
                RequestParam param = new RequestParam.Builder(mActivity)
                        .setUrl("https://chaohua.weibo.cn" + "/status/extend")
                        .addGetParam(getPramas)
                        .build();
                IResponse response = appManager.get(param);
                JsonMBlogCRNum tempRet = new JsonMBlogCRNum(response.getString());
                ret = tempRet;
            } catch (Throwable e1) {
                e1.printStackTrace();
                ret = null;
            }
            return ret;
        }
        
        @Override
        protected void onPostExecute(JsonMBlogCRNum result) {
            super.onPostExecute(result);
            loadCRNumRunning = false;
            JsonMBlogCRNum num = result;
            if (num != null) {
                mJsonMBlogCRNum = num;
            }
            
            if (num != null) {
                boolean isFavorite = num.mIsFavorited;
                int relation = num.relation;
                if (mMblog != null) {
                    mMblog.setFavorited(isFavorite);
                    mMblog.setShareExtend(num.getShareExtend());
                    mMblog.setSquatComment(num.getSquatComment());
                    // The display name is built from the head title plus a fixed suffix, and only
                    // when the post has none yet.
                    if (TextUtils.isEmpty(mMblog.spName) && num.getHeadInfo() != null) {
                        mMblog.spName = num.getHeadInfo().getTitle() + "超话";
                    }
                    mMblog.setMblogMenus(num.mblogMenus);
                }
                // -1 means the relation is unknown and the local follow and favorite flags stay.
                // Relation 0 or 1 means not following, and any other value means following; for
                // example, 2 sets isFollowing to true.
                if (relation != -1) {
                    isFollowing = relation != 0 && relation != 1;//says follow
                    if (mMblog != null && mMblog.getUser() != null) {
                        mMblog.getUser().setFollowing(isFollowing);
                    }
                    isFav = isFavorite;
                }
                
                if (num.mIsTopStatus) {
                    isTopBlog = true;
                }
                if (num.getHeadInfo() != null) {
                    mView.fixListViewSelection();
                }
                
                // Uses the post's counts before updataMblogCount overwrites them below. On the
                // comment tab a higher server forward count reloads forwards; on the forward tab a
                // higher comment count reloads comments.
                int currentTab = mView.getCurrentTab();
                switch (currentTab) {
                    case 1:
                        if (num.mRtNum > mMblog.getReposts_count()) {
                            mView.reloadList(0);
                        }
                        break;
                    case 0:
                        if (num.mCmNum > mMblog.getComments_count()) {
                            mView.reloadList(1);
                        }
                        break;
                    default:
                        break;
                }
                
                if (num.mLikedList != null && num.mLikedList.size() > 0
                        && getListPresenter(2)
                        instanceof LikedListPresenter) {
                    ((LikedListPresenter) getListPresenter(2)).mergeList(num.mLikedList);
                    mView.updateNewLikePhoto();
                }
                
                // Also compared before the counts are overwritten, so bit 2 reflects growth seen
                // on the server.
                if (num.mRtNum > mMblog.getReposts_count()
                        || num.mCmNum > mMblog.getComments_count()
                        || num.mAttitudesCount > mMblog.getAttitudes_count()) {
                    mNeedUpdateHomeTable = mNeedUpdateHomeTable | 2;
                }
                
                // For a card group of type 5, the first child media card of type 11 is used.
                // Online figures change when the server number is positive and larger, e.g. 120
                // against 100, or when the number is 0 or less and the non-empty text differs.
                // Either case sets bit 4.
                if (VICommentPresenter.mRefreshMediaSwitch && 
                        mMblog.getCardInfo() != null) {
                    MblogCardInfo cardInfo = mMblog.getCardInfo();
                    // 卡片组里取第一张类型为 11 的媒体卡片
                    if (cardInfo != null && cardInfo.getType() == 5) {
                        for (MblogCardInfo mediaCard : cardInfo.getCards()) {
                            if (mediaCard.getType() == 11) {
                                cardInfo = mediaCard;
                                break;
                            }
                        }
                    }
                    if (cardInfo != null && cardInfo.getMedia() != null) {
                        if (num.mOnlineUsersNumber > 0
                                && num.mOnlineUsersNumber > cardInfo.getMedia().onlineUsersNumber
                                || num.mOnlineUsersNumber <= 0
                                        && !TextUtils.isEmpty(num.mOnlineUsers)
                                        && !num.mOnlineUsers
                                                .equals(cardInfo.getMedia().onlineUsers)) {
                            mNeedUpdateHomeTable = mNeedUpdateHomeTable | 4;
                            cardInfo.getMedia().onlineUsers = num.mOnlineUsers;
                            cardInfo.getMedia().onlineUsersNumber = num.mOnlineUsersNumber;
                        }
                    }
                }
                // A non-empty obj_ext that differs from the post's value is copied in and sets bit
                // 8.
                if (!TextUtils.isEmpty(num.mObjExt)
                        && !num.mObjExt.equals(mMblog.getObj_ext())) {
                    mNeedUpdateHomeTable = mNeedUpdateHomeTable | 8;
                    mMblog.setObj_ext(num.mObjExt);
                }
                mView.updateMiddleTab(num);
                mView.updateBottomButtonsView();
                mCommentPrivilege = num.commentPrivilege;
                mPicCmtIn = num.picCmtIn;
                // 同步计数到当前微博
                updataMblogCount(num);
                // 更新评论权限
                updateCommentPrivilege(num);
                // Like status and type follow the server, and the view icon and the count events
                // use the updated post.
                mMblog.setAttitudes_status(num.mAttitudesStatus);
                mMblog.setLikeAttitudeType(num.mLikeAttitudeType);
                mView.setLikedIcon(mMblog.getAttitudes_status() == 1,
                        mMblog.getLikeAttitudeType());
                VICountEvent.postEvent(0, mMblog.getReposts_count());
                VICountEvent.postEvent(1, mMblog.getComments_count());
                VICountEvent.postLikeEvent(mMblog.getAttitudes_count(),
                        mMblog.getAttitudes_status(), mMblog.getLikeAttitudeType());
            } else {
                // Without a response the follow and favorite flags are re-derived from the post
                // itself.
                if (mMblog == null) {
                    return;
                }
                boolean follow = mMblog.getUser() != null && mMblog.getUser().getFollowing()
                        ? true
                        : false;
                boolean favorite = mMblog.isFavorited();
                if (isFollowing != follow || isFav != favorite) {
                    isFollowing = follow;
                    isFav = favorite;
                }
            }
        }
        
        /**
         * Overwrites comment, forward, like and read counts and the like status with server
         * values.
         */
        private void updataMblogCount(JsonMBlogCRNum num) {
            if (mMblog == null) {
                return;
            }
            mMblog.setComments_count(num.mCmNum);
            mMblog.setReposts_count(num.mRtNum);
            mMblog.setAttitudes_count(num.mAttitudesCount);
            mMblog.setAttitudes_status(num.mAttitudesStatus);
            mMblog.setReads_count(num.mReadsCount);
        }
        
        /**
         * A post without comment-management info takes the server's value when present. Existing
         * info is replaced only when it is not equal to the server's value.
         */
        private void updateCommentPrivilege(@Nullable JsonMBlogCRNum jsonMBlogCRNum) {
            if (jsonMBlogCRNum == null) {
                return;
            }
            
            if (mMblog == null) {
                return;
            }
            
            if (mMblog.getCommentManageInfo() != null) {//不为空，判断下内部的是否相等
                if (!mMblog.getCommentManageInfo().equals(jsonMBlogCRNum.getCommentManageInfo())) {
                    mMblog.setCommentManageInfo(jsonMBlogCRNum.getCommentManageInfo());
                }
            } else {
                if (jsonMBlogCRNum.getCommentManageInfo() != null) {
                    mMblog.setCommentManageInfo(jsonMBlogCRNum.getCommentManageInfo());
                }
            }
        }
    }
    
    private class TopBlogTask extends ExtendedAsyncTask<Integer, Void, Object[]> {
        
        private int mAction;
        
        public TopBlogTask(int action) {
            mAction = action;
        }
        
        @Override
        protected void onCancelled() {
            topBlogTaskRuning = false;
            super.onCancelled();
        }
        
        /**
         * Raises the running flag that cancelTop checks and shows the in-progress toast.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            topBlogTaskRuning = true;
            showPgTopBlogToast(true);
        }
        
        @Override
        protected Object[] doInBackground(Integer... params) {
            Object[] results = null;
            if (mUser != null && mMblog != null) {
                boolean isOperate = false;
                results = new Object[2];
                results[0] = mAction;
                results[1] = isOperate;
            }
            return results;
        }
        
        /**
         * Clears the running flag and toast. For a successful result it flips isTopBlog and
         * confirms; for the cancel action a failed result shows a failure toast.
         */
        @Override
        protected void onPostExecute(Object[] results) {
            super.onPostExecute(results);
            topBlogTaskRuning = false;
            showPgTopBlogToast(false);
            if (results == null) {
                return;
            }
            int action = (Integer) results[0];
            boolean result = (Boolean) results[1];
            if (action == WHAT_SET_BLOG_TOP) {
                if (result) {
                    isTopBlog = !isTopBlog;
                    ToastUtils.showShortToast(R.string.set_top_blog_succ);
                }
            } else if (action == WHAT_CANCLE_TOP) {
                if (result) {
                    isTopBlog = !isTopBlog;
                    ToastUtils.showShortToast(R.string.cancle_top_blog_succ);
                } else {
                    ToastUtils.showShortToast(R.string.cancle_top_blog_fail);
                }
            }
        }
    }
    
    /**
     * Listens for sent-comment broadcasts. It holds the presenter only through a WeakReference, so
     * a registered receiver does not keep the presenter alive.
     */
    public static class CommentReceiver extends BaseBroadcastReceiver {
        
        private static final String ACTION_SEND_COMMENT_SUCCES = "send_comment_action";
        private static final String KEY_SEND_COMMENT_EXTRA = "send_comment_extra_key";
        private WeakReference<VICommentPresenter> presenterWeakReference;
        
        public CommentReceiver(WeakReference<VICommentPresenter> presenterWeakReference) {
            this.presenterWeakReference = presenterWeakReference;
        }
        
        @Override
        public boolean onSyncReceive(WeiboContext appContext, Intent intent) {
            return false;
        }
        
        @Override
        public void onAsyncReceive(WeiboContext appContext, Intent intent) {
            // Handles only the send-comment action. The serialized comment is forwarded when
            // present and the presenter is still reachable.
            if (intent != null && ACTION_SEND_COMMENT_SUCCES.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                JsonComment serializableExtra = (JsonComment) bundle
                        .getSerializable(KEY_SEND_COMMENT_EXTRA);
                if (serializableExtra != null) {
                    if (presenterWeakReference != null) {
                        VICommentPresenter presenter = presenterWeakReference.get();
                        if (presenter != null) {
                            presenter.handlerCommentReceiver(serializableExtra);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Moves the update onto the UI thread and skips it when the activity is finishing, since
     * updateComment touches the view and list presenters.
     */
    private void handlerCommentReceiver(JsonComment comment) {
        if (mActivity != null) {
            if (!mActivity.isFinishing()) {
                mActivity.runOnUiThread(() -> updateComment(comment));
            }
        }
    }
}
