/*
 * Drives a detail screen for one status, holding the shown status in mMblog and feeding it to a
 * DetailWeiboContract.View. The status comes from the intent or a URL, and background
 * ExtendedAsyncTasks then fetch a fresh copy, the extended counts and the long text, each merging
 * into mMblog before re-rendering. Per-tab list presenters are created lazily and cached by list
 * type. Delete, like, favorite and share actions run as tasks whose running flags live on the
 * presenter. Callers must run the constructor, then setActivity, then init, then start, and call
 * release at the end to unregister the bus subscriber and the local broadcast receiver.
 */
package com.sina.wbsupergroup.feed.detail;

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
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.feed.detail.comment.presenter.CommentListPresenter;
import com.sina.wbsupergroup.feed.detail.comment.presenter.FloorCommentListPresenter;
import com.sina.wbsupergroup.feed.detail.event.UpdateCommentPrivilegeEvent;
import com.sina.wbsupergroup.feed.detail.forward.ForwardListPresenter;
import com.sina.wbsupergroup.feed.detail.like.LikeAttitudeOperation;
import com.sina.wbsupergroup.feed.detail.like.LikedListPresenter;
import com.sina.wbsupergroup.feed.detail.model.ExtendHeadNavInfo;
import com.sina.wbsupergroup.feed.detail.model.JsonMBlogCRNum;
import com.sina.wbsupergroup.feed.detail.utils.SubCommentUtil;
import com.sina.wbsupergroup.feed.detail.view.DetailActivityToolbarView;
import com.sina.wbsupergroup.feed.model.MenuShareExtraItem;
import com.sina.wbsupergroup.feed.newfeed.task.FavoriteTask;
import com.sina.wbsupergroup.feed.utils.MblogShareUtils;
import com.sina.wbsupergroup.foundation.action.BroadcastAlbumEvent;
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
import com.sina.wbsupergroup.sdk.models.CommentManageInfo;
import com.sina.wbsupergroup.sdk.models.ForwardListItem;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.LongText;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.models.Promotion;
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.Constants;
import com.sina.wbsupergroup.sdk.utils.LaunchUtils;
import com.sina.wbsupergroup.sdk.utils.MBlogUtils;
import com.sina.wbsupergroup.sdk.utils.PatternUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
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

public class DetailWeiboPresenter implements DetailWeiboContract.Presenter, BaseBusEventObserver {
    private static final String QUERY_KEY_ID = "id";

    /**
     * Message codes handled by sendChng; WHAT_SET_BLOG_TOP and WHAT_CANCLE_TOP also act as the
     * action codes that TopBlogTask carries back in its result.
     */
    private static final int WHAT_ADD_FAV = 1000;
    private static final int WHAT_COMMENT = 1002;
    private static final int WHAT_DEL_FAV = 1006;
    private static final int WHAT_UPDATE_UI = 1009;
    private static final int WHAT_SET_BLOG_TOP = 10002;
    private static final int WHAT_CANCLE_TOP = 10003;
    private static final int WHAT_SHARE = 1050;

    /**
     * Static, so one switch is shared by every presenter instance; while true, GetExtendTask may
     * copy online-user data into the card media and refresh the header picture.
     */
    public static boolean mRefreshMediaSwitch = true;

    private static final int DEFAULT_DELAY = 500;

    /**
     * Registered in init for the send_comment_action broadcast and unregistered in release.
     */
    private CommentReceiver commentReceiver;

    protected BaseActivity mActivity;
    /**
     * Rebuilt by every updateData call. onLikedClick does nothing until the first updateData has
     * created it.
     */
    private DetailLikeOperation mOperation;

    /**
     * Weibo JsonMBlog
     */
    private com.sina.wbsupergroup.sdk.models.Status mMblog;

    /**
     * Last non-null result of GetExtendTask; getNaviInfo returns null until one has arrived.
     */
    private JsonMBlogCRNum mJsonMBlogCRNum;

    private DetailWeiboContract.Presenter.ErrorEventHandler errorEventHandler;

    /**
     * Whether this blog can be forwarded
     */
    protected boolean mForwardable = true;

    private boolean mIsNew = false;

    /**
     * Set in GetExtendTask.onPreExecute and cleared in onPostExecute or onCancelled; reloadCRnum
     * skips starting a new task while it is true.
     */
    protected boolean loadCRNumRunning = false;

    /**
     * Whether no comment deletion task is running
     */
    private boolean mDelCmtTaskFree = true;
    /**
     * Whether a favorite task is running
     */
    public boolean favSndingRunning = false;

    public boolean topBlogTaskRuning = false;
    private int mBlogType;

    /**
     * View
     */
    private DetailWeiboContract.View mView;

    /**
     * Set in start from the status id or from the mblogid query parameter.
     */
    private String fid;// Blog id

    /**
     * True only when the URL's disable_longtext_cache parameter is "1"; FetchLongStatusTask then
     * neither reads nor writes the local long-text store.
     */
    private boolean disableLongTextCache;

    private String longTextExt;

    private String mCommentId;

    /**
     * Whether the page was opened from a related card
     */
    private boolean mFromRelatedCard;
    private boolean mFromMessageBox;

    private User mUser;
    private String mCommentTypeNew;
    private boolean mMessageBoxInited;

    /**
     * Shared by deleteBlog and deleteForward, so starting either delete cancels a delete that is
     * still running.
     */
    @SuppressWarnings("rawtypes")
    private ExtendedAsyncTask<Void, Void, com.sina.wbsupergroup.sdk.models.Status> mDeleteWeiboTask;
    private FetchSingleblogTask mFetchBlogTask;

    /**
     * Handle to the latest GetExtendTask, kept so release can cancel it while it runs.
     */
    private GetExtendTask mNumTask;

    /**
     * Bit mask sent as the update range of MBlogUpdateEvent: 1 follow changed, 2 counts or like
     * changed, 4 media online users changed, 8 obj_ext changed. For example, a follow change plus
     * a larger comment count gives 1 | 2 = 3. updateData resets it to 0.
     */
    private int mNeedUpdateHomeTable;
    /**
     * Snapshots taken in updateData; updateFeedBlog compares the live status against them to set
     * bits 1 and 2 of mNeedUpdateHomeTable.
     */
    private boolean mOriginalFollowStatus;
    private int mOriginalLikeStatus;
    private int mOriginalLikeAttitudeType;
    private boolean isFollowing;
    private boolean isFav;
    private boolean isFavorited;
    private boolean isFromHome;
    private boolean isTopBlog;

    public boolean mPicCmtIn;

    /**
     * Read from the URL's anchor_id parameter and used as the list anchor only for floor comments;
     * loadList clears it on a load-new once anchoring has happened.
     */
    private String mAnchorId;

    /**
     * Set by the first needAnchord call, so anchoring is reported at most once per presenter.
     */
    private boolean anchored = false;
    /**
     * Whether the target comment needs to be highlighted and anchored
     */
    private boolean isNeedHighlightedAndArchored = false;



    private String mMark;
    private String mAnalysisExtra;
    private Promotion mPromotion;

    /**
     * Whether Status is fetching
     */
    private boolean isFetchSimpleBlogRunning = false;

    private int mReadMode;


    /**
     * Whether the blog is shown in share mode
     */
    private boolean mShareMode = false;

    /**
     * Created on the thread that builds the presenter; worker results and long-text loading are
     * posted back through it.
     */
    private final Handler mHandler = new Handler();

    /**
     * CLipboard Manager
     */
    private ClipboardManager clipboardManager;

    /**
     * Caches list presenters by type: 0 forwards, 1 comments, 2 likes. The initial capacity 3
     * matches these three types.
     */
    private SparseArray<ListContract.Presenter> listPresenterMap = new SparseArray<>(3);

    private boolean mCommentApprovalEnable = false;
    private boolean mLikeAttitudeEnable = false;

    /**
     * Height scale of the status cell passed in by the previous page
     */
    private float mStatusHeightScale;
    /**
     * Copied from each GetExtendTask result.
     */
    public int mCommentPrivilege;

    /**
     * Callback for top view click event (0: back, 1: more)
     */
    private DetailActivityToolbarView.OnButtonClickListener mHeaderButtonListener = buttonType -> {
        switch (buttonType) {
        case 0:
            mActivity.finish();
            break;
        case 1:
            if (mMblog == null) {
                return;
            }
            // Cleared right before the more menu is built, so no key set earlier carries into this
            // menu's share data.
            Constants.HBSHARE_KEY = "";
            showMoreMenu();
            break;
        default:
            break;
        }
    };

    private View.OnClickListener mHeaderProfileOnClickListener = new View.OnClickListener() {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            if (mMblog == null) {
                return;
            }
            // Clicks act only when the header shows the user; visitors go to login, logged-in
            // users open the author's profile scoped to the status topic.
            if (mView.isUserHeader()) {
                if (!StaticInfo.isLoginUser()) {
                    StaticInfo.gotoLoginActivity(mActivity);
                } else {
                    LaunchUtils.goProfileWithId(mActivity, mMblog.getUser().getId(), true,
                            mMblog.getTopicId());
                }
            }
        }
    };


    /**
     * Binds itself and both header listeners to the view. setActivity must follow before init or
     * start, since almost every method uses mActivity.
     */
    public DetailWeiboPresenter(@NonNull DetailWeiboContract.View rootView) {
        mView = WBPreconditions.checkNotNull(rootView);
        mView.setPresenter(this);
        mView.setOnHeaderClickListener(mHeaderButtonListener);
        mView.setOnHeaderProfileClickListener(mHeaderProfileOnClickListener);
    }

    /**
     * Builds a new task on every call, as an ExtendedAsyncTask instance runs once; an executor
     * that refuses the task leaves the counts unrefreshed.
     */
    private void startGetExtendTask() {
        try{
            mNumTask = new GetExtendTask();
            ConcurrentManager.getInsance().execute(mNumTask);

        }catch (RejectedExecutionException e){
        }
    }

    @Override
    public void setActivity(@NonNull BaseActivity activity) {
        mActivity = WBPreconditions.checkNotNull(activity);
    }

    /**
     * Accepts only the host "detail". Because the method is protected, a subclass can widen which
     * hosts isSchemeValid accepts.
     */
    protected boolean checkSchemeHost(String host) {
        if ("detail".equals(host)) {
            return true;
        }
        return false;
    }

    @Override
    public void setErrorEventHandler(ErrorEventHandler errorEventHandler) {
        this.errorEventHandler = errorEventHandler;
    }

    /**
     * Hands the link cards to PatternUtil before converting the text, so the copied text is
     * produced with those cards in place. clipboardManager is set in init, so this must not run
     * before init.
     */
    @Override
    public void copyContent(String text, List<MblogCard> linkCardList) {
        PatternUtil.setLinkCardsForCopy(linkCardList);
        clipboardManager.setText(PatternUtil.setCopyedText(text));
        ToastUtils.showShortToast(R.string.copy_to_clipboard);
    }

    /**
     * Deletes the shown status; a running delete task held in the shared field is cancelled first,
     * so only the newest delete reports back.
     */
    @Override
    public void deleteBlog() {
        if (mMblog == null) {
            return;
        }
        if (mDeleteWeiboTask != null && mDeleteWeiboTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
            mDeleteWeiboTask.cancel(true);
        }
        try {
            mDeleteWeiboTask = new DeleteWeiboTask(mMblog, false);
            ConcurrentManager.getInsance().execute(mDeleteWeiboTask);
        } catch (RejectedExecutionException e) {
            LogUtils.e(e);
        }
    }

    /**
     * isDeleteForward selects the outcome: deleting the shown status closes the activity, deleting
     * a forward row removes it from list 0 and leaves the screen open.
     */
    private class DeleteWeiboTask extends ExtendedAsyncTask<Void, Void, com.sina.wbsupergroup.sdk.models.Status> {
        private com.sina.wbsupergroup.sdk.models.Status statusForDelete;
        private boolean isDeleteForward;
        private Throwable mThr;

        public DeleteWeiboTask(com.sina.wbsupergroup.sdk.models.Status status, boolean isDeleteForward) {
            this.isDeleteForward = isDeleteForward;
            statusForDelete = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isDeleteForward) {
                showPgToast(true);
            } else {
                mActivity.setProgressBarIndeterminateVisibility(true);
            }
        }

        @Override
        protected com.sina.wbsupergroup.sdk.models.Status doInBackground(Void... params) {
            // Success requires a response code of exactly 100000. Any other code returns null with
            // mThr left unset, so the error handler then receives a null throwable.
            try {
                NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(
                        NetWorkManager.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", statusForDelete.getId());
                RequestParam requestParam = new RequestParam.Builder(mActivity)
                        .setUrl("https://api.app-backend.example" + "/operation/statuses/destroy")
                        .addBodyParam(bundle).build();
                IResponse iResponse = netWorkManager.post(requestParam);
                JSONObject dataJson = new JSONObject(iResponse.getString());
                int resultCode = dataJson.optInt("code");

                if (resultCode == 100000) {
                    return statusForDelete;
                }

                return null;
            } catch (Throwable t) {
                mThr = t;
            }
            return null;
        }

        @Override
        protected void onPostExecute(com.sina.wbsupergroup.sdk.models.Status result) {
            super.onPostExecute(result);
            // A null result covers both a failed request and a non-success code; both go to the
            // error handler with a toast.
            if (result == null) {
                handleErrorEvent(mThr, mActivity, true);
            } else {
                ToastUtils.showShortToast(R.string.succeed_to_delete_weibo);
                if (!isDeleteForward) {
                    mActivity.finish();
                    return;
                }
                // List type 0 is the forward list, matching the row that deleteForward targeted.
                mView.deleteItemDone(0, statusForDelete.getId());
            }
        }

    }

    /**
     * Works on the view's selected item and does nothing unless that item is a JsonComment.
     */
    @Override
    public void deleteComment(boolean needCallback) {
        if (mView.getSelectedItem() == null
                || !(mView.getSelectedItem() instanceof JsonComment)) {
            return;
        }
        final JsonComment jsonComment = (JsonComment) mView.getSelectedItem();
        final String cmtId = jsonComment.cmtid;
        final String uid = jsonComment.getUid();
        if (!mDelCmtTaskFree) {
            return;
        }
        try {
            // The flag is cleared before submitting and set back in DeleteCommentTask.onPostExecute
            // (or here if the task is refused), so only one comment deletion runs at a time.
            mDelCmtTaskFree = false;
            // LOW_IO selects the executor's low-IO business lane for this request.
            ConcurrentManager.getInsance().execute(new DeleteCommentTask(uid, cmtId), AsyncUtils.Business.LOW_IO);
        } catch (RejectedExecutionException e) {
            mDelCmtTaskFree = true;
            LogUtils.e(e);
        }
    }

    /**
     * Posts the comment id and its author uid to the delete-comment endpoint.
     */
    private class DeleteCommentTask extends ExtendedAsyncTask<Void, Void, Boolean> {
        String cmtId;
        String cmtUid;
        String errMsg;
        private Throwable mThr;

        public DeleteCommentTask(String cmtUid, String cmtId) {
            this.cmtId = cmtId;
            this.cmtUid = cmtUid;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
                Bundle bundle = new Bundle();
                bundle.putString("cid", cmtId);
                bundle.putString("uid", cmtUid);
                RequestParam requestParam = new RequestParam.Builder(mActivity)
                        .setUrl("https://api.app-backend.example" + "/operation/statuses/destroycomment")
                        .addBodyParam(bundle).build();
                IResponse iResponse = netWorkManager.post(requestParam);
                JSONObject dataJson = new JSONObject(iResponse.getString());
                int resultCode = dataJson.optInt("code");

                // Only code 100000 counts as deleted. Other codes return false without errMsg, so
                // onPostExecute shows nothing for them.
                if (resultCode == 100000) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            } catch (Throwable t) {
                mThr = t;
                // Only a thrown exception fills errMsg, and onPostExecute then shows it as a
                // toast.
                errMsg = mActivity.getResources().getString(R.string.delete_comment_failed);
            }
            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Cleared first so a later delete can start whatever the outcome.
            mDelCmtTaskFree = true;
            // An API exception goes to the shared error handler; any other outcome is reported
            // here.
            if (mThr instanceof WeiboApiException) {
                handleErrorEvent(mThr, mActivity.getApplicationContext(), true);
            } else {
                if (result) {
                    showPgDeleteToast(true);
                    mView.deleteItemDone(1, cmtId);
                    // Posts BroadcastAlbumEvent with code 4 on the bus after the row is removed
                    // from list 1.
                    BusProvider.getInstance().post(new BroadcastAlbumEvent(4));
                }
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.showShortToast(errMsg);
                }
            }
        }
    }

    /**
     * Deletes the selected forward row, or does nothing if no row with a non-empty forward id is
     * selected.
     */
    @Override
    public void deleteForward() {
        if (mView.getSelectedItem() == null
                || !(mView.getSelectedItem() instanceof ForwardListItem)) {
            return;
        }
        ForwardListItem forwardItem = (ForwardListItem) mView.getSelectedItem();
        final String forwardId = forwardItem.mForwardId;
        if (TextUtils.isEmpty(forwardId)) {
            return;
        }
        if (mDeleteWeiboTask != null && mDeleteWeiboTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
            mDeleteWeiboTask.cancel(true);
        }
        try {
            // A stub Status carrying only the forward id is enough, because DeleteWeiboTask reads
            // nothing from it but the id.
            com.sina.wbsupergroup.sdk.models.Status status = new com.sina.wbsupergroup.sdk.models.Status();
            status.setId(forwardId);
            mDeleteWeiboTask = new DeleteWeiboTask(status, true);
            ConcurrentManager.getInsance().execute(mDeleteWeiboTask);
        } catch (RejectedExecutionException e) {
            LogUtils.e(e);
        }
    }

    /**
     * Checks in order: login, a loaded status, a non-empty author uid, then the comment-forbidden
     * flag. Only when all pass does it open the comment composer.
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
        // If comment is disabled, we must make prompts to users.
        if (mMblog.isCommentForbidden()) {
            // The forbidden prompt is shown only when non-empty, but the method returns either
            // way.
            if (!TextUtils.isEmpty(mMblog.getCommentDisablePrompt()))
                ToastUtils.showLongToast(mMblog.getCommentDisablePrompt());
            return;
        }

        ComposerLauncherUtil.startComposerForComment(mActivity, mMblog, null);
    }

    /**
     * Sends a like or unlike request for the shown status. likeOrCancel picks the endpoint, and
     * the view was already updated in DetailLikeOperation.doLike.
     */
    private class ExpressLikeTask extends ExtendedAsyncTask<Object, Void, Object> {

        private boolean likeOrCancel;
        private Throwable mThr;

        public ExpressLikeTask(boolean l, int attitudeType) {
            this(l, attitudeType, null);
        }

        private ExpressLikeTask(boolean l, int attitudeType, AccessCode accessCode) {
            this.likeOrCancel = l;
        }

        @Override
        protected Object doInBackground(Object... currentTimes) {
            // Returns null without a request when no status is loaded or the user is not logged
            // in; onPostExecute then treats it as a failure.
            if (mMblog == null || !StaticInfo.isLoginUser()) {
                return null;
            }

            String url = likeOrCancel ? "/operation/statuses/like" : "/operation/statuses/destroylike";

            try {
                NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(
                        NetWorkManager.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", mMblog.getId());
                RequestParam requestParam = new RequestParam.Builder(mActivity)
                        .setUrl("https://api.app-backend.example" + url)
                        .addBodyParam(bundle).build();

                IResponse iResponse = netWorkManager.post(requestParam);

                JSONObject dataJson = new JSONObject(iResponse.getString());

                return dataJson;
            } catch (Throwable t) {
                mThr = t;
                LogUtils.e(t.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            boolean isSuc = false;
            if (result instanceof JSONObject) {
                // Success here is code 10000. A successful like bumps the stored like counter
                // while it is 10 or less, so the counter stops at 11 (10 becomes 11, after which
                // the check fails).
                if (((JSONObject) result).optInt("code") == 10000) {
                    isSuc = true;
                    if (likeOrCancel
                            && MBlogUtils.weibo_cmd_like_counts <= 10) {
                        MBlogUtils.setLikeCount(++MBlogUtils.weibo_cmd_like_counts);
                    }
                }
            }

            // Failures go to the error handler without a toast.
            if (!isSuc) {
                handleExpressLikeErrorEvent(mThr, mActivity);
            }

        }

        private boolean handleExpressLikeErrorEvent(Throwable e, Context context) {
            handleErrorEventWithoutToast(e, context);

            return true;
        }
    }

    /**
     * Visitors are sent to login; otherwise a loaded status that allows likes has its like state
     * toggled with the given attitude.
     */
    @Override
    public void doLike(int attitudesStatus) {
        if (StaticInfo.isVisitor()) {
            StaticInfo.gotoLoginActivity(mActivity);
        } else {
            if (mMblog == null) {
                return;
            }

            if (mMblog.isLikeForbidden()) {
                if (!TextUtils.isEmpty(mMblog.getLikeDisablePrompt()))
                    ToastUtils.showLongToast(mMblog.getLikeDisablePrompt());
                return;
            }

            onLikedClick(attitudesStatus);
        }

    }

    /**
     * Logs event 3857 with the status id, then opens the share dialog with act code 3858 and
     * source 4. The status must already be loaded, since mMblog.id is read directly.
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

        MblogShareUtils.showMblogShareDialog(mActivity, new MblogShareUtils.ShareConfig(mMblog)
                .setShowDetailExtra(false)
                .setActCode("3858")
                .setSource(4));
    }

    /**
     * Passes an empty id and the given mode. With mode "next" a successful fetch opens a new
     * detail activity instead of replacing this screen's status.
     */
    @Override
    public void fetchBlog(@NonNull String mblogId, @Nullable String mode) {
        WBPreconditions.checkNotNull(mblogId);
            mFetchBlogTask = new FetchSingleblogTask("", mblogId, mode);
            ConcurrentManager.getInsance().execute(mFetchBlogTask);
    }

    /**
     * Loads one status by mblogId from the show endpoint. onPostExecute either merges it into this
     * screen or, in "next" mode, hands it to a new activity.
     */
    private class FetchSingleblogTask extends ExtendedAsyncTask<String, Integer, com.sina.wbsupergroup.sdk.models.Status> {
        private String id;
        private String mblogId;
        private Throwable mThr;
        private String mode;

        public FetchSingleblogTask(String id, String mblogId) {
            this.id = id;
            this.mblogId = mblogId;
        }

        public FetchSingleblogTask(String id, String mblogId, String mode) {
            this(id, mblogId);
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            // A first load (no status yet) shows the full loading state; a refresh of an existing
            // status only shows a loading toast.
            if (mMblog == null) {
                mView.setLoadingShowState(true);
            } else {
                showPgToast(true);
            }
        }

        @Override
        protected void onCancelled() {
            showPgToast(false);
        }

        @Override
        protected com.sina.wbsupergroup.sdk.models.Status doInBackground(String... myParams) {
            com.sina.wbsupergroup.sdk.models.Status status = null;
            try {
                // Fills the cached user if still empty, for the user checks and list params that
                // read mUser later.
                if (mUser == null) {
                    mUser = StaticInfo.getUser();
                }

                // Long text is requested when the current status is long or when the fetch is in
                // "next" mode.
                boolean isGetLongText = (mMblog != null && mMblog.isLongStatus())
                        || "next".equals(mode);
                NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(
                        NetWorkManager.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", mblogId);
                bundle.putString("isGetLongText", isGetLongText ? "1" : "0");
                RequestParam requestParam = new RequestParam.Builder(mActivity)
                        .setUrl("https://api.app-backend.example/status/show")
                        .addGetParam(bundle).build();
                IResponse iResponse = netWorkManager.get(requestParam);
                status = new com.sina.wbsupergroup.sdk.models.Status(iResponse.getString());
                // A parsed status with an empty id is treated as a failure, so null is returned.
                if (!TextUtils.isEmpty(status.getId())) {
                    return status;
                }
            } catch (Throwable t) {
                mThr = t;
                LogUtils.e(t);
            }

            return null;
        }

        @Override
        protected void onPostExecute(com.sina.wbsupergroup.sdk.models.Status result) {
            showPgToast(false);

            // The normal path handles every result except a non-null one in "next" mode.
            // mergeSingleBlog always receives the result and the throwable, so the view can show
            // the error when the result is null.
            if (!("next".equals(mode) && result != null)) {
                if (result != null) {
                    mMblog = result;
                    FeedBizHelper.copyCurrentDetailBlog(mMblog);
                    // Long text returned inline is merged before updateData renders;
                    // loadLongStatus then fetches any long text still needed, including the
                    // retweeted status's.
                    if (result.getLongText() != null) {
                        mergeLongStatus(mMblog, result.getLongText(), true);
                    }
                    updateData(true);
                    loadLongStatus(mMblog);
                }
                mView.mergeSingleBlog(result, mThr);

                return;
            }

            if (result != null) {
                mView.setLoadingShowState(false);
                // The fetched status is passed as the KEY_MBLOG extra, which the new activity's
                // init reads.
                mActivity.startActivity(new Intent().setClass(mActivity.getApplicationContext(),
                        DetailWeiboActivity.class).putExtra("KEY_MBLOG", result));
            }
        }

    }

    /**
     * Returns a fresh list, empty when no status is loaded, so callers can change it without
     * touching the status's own URL list.
     */
    @Override
    public List<MblogCard> getCurrentUrlList() {
        List<MblogCard> result = new ArrayList<>();
        if (mMblog != null) {
            result.addAll(mMblog.getUrlList());
        }
        return result;
    }

    @Override
    public String getId() {
        if (mMblog != null) {
            return WBPreconditions.notNull(mMblog.getId());
        } else {
            return "";
        }
    }

    /**
     * Creates presenters lazily and may replace a cached one. For type 1 the kind must match
     * isFloorComment: if a fetch turns the bulletin flag from 0 to 1, the next call swaps the
     * CommentListPresenter for a FloorCommentListPresenter. Type 0 is never replaced once made.
     */
    @Override
    public ListContract.Presenter<?> getListPresenter(int listType) {
        ListContract.Presenter presenter = listPresenterMap.get(listType);
        if (presenter == null) {
            presenter = createListPresenter(listType);
            listPresenterMap.put(listType, presenter);
        } else if (listType == 1) {
            if (isFloorComment())
                if (!(presenter instanceof FloorCommentListPresenter)) {
                    presenter = createListPresenter(listType);
                    listPresenterMap.put(listType, presenter);
                }
            if (!isFloorComment())
                if (!(presenter instanceof CommentListPresenter)) {
                    presenter = createListPresenter(listType);
                    listPresenterMap.put(listType, presenter);
                }
        } else if (listType == 2) {
            if (!(presenter instanceof LikedListPresenter)) {
                presenter = createListPresenter(listType);
                listPresenterMap.put(listType, presenter);
            }
        }
        return presenter;
    }

    /**
     * Builds the presenter for a list type and returns null for any type other than 0, 1 or 2.
     */
    private ListContract.Presenter<?> createListPresenter(int listType) {
        BaseListPresenter<?> presenter = null;
        switch (listType) {
        case 0:
            presenter = new ForwardListPresenter(mActivity, mView, this);
            break;
        case 1:
            if (isFloorComment()) {
                // Floor comments show bottom buttons, use fetch level "0", and open the
                // sub-comment screen for a clicked item.
                FloorCommentListPresenter p = new FloorCommentListPresenter(mActivity, mView, this);
                p.setBottomButtonsEnable(true);
                p.setCommentApprovalEnable(mCommentApprovalEnable);
                p.setFetchLevel("0");
                p.setOnListItemClickListener((item, view) -> {
                    if (item != null) {
                        SubCommentUtil.startSubCommentActivityFromDetailWeibo(mActivity, item, mMblog, true);
                    }
                });
                p.setIsFromDetailWeibo(true);
                presenter = p;
            } else {
                CommentListPresenter p = new CommentListPresenter(mActivity, mView, this);
                // init calls updateListCount, and so creates this presenter, before it reads the
                // message-box extras; this guard reads them first so the values copied below are
                // filled.
                if (!mMessageBoxInited) {
                    initFromMessageBox(mActivity.getIntent());
                }
                p.setFromRelatedCard(mFromRelatedCard);
                p.setCommentId(mCommentId);
                p.setNeedHighlightedAndArchored(isNeedHighlightedAndArchored);
                p.setFromMessageBox(mFromMessageBox);
                p.setCommentTypeNew(mCommentTypeNew);
                presenter = p;
            }
            break;
        case 2:
            presenter = new LikedListPresenter(mActivity, mView, this);
            break;
        default:
            break;
        }
        return (ListContract.Presenter<?>) presenter;
    }

    @Override
    public ExtendHeadNavInfo getNaviInfo() {
        return mJsonMBlogCRNum != null ? mJsonMBlogCRNum.getNavInfo() : null;
    }

    /**
     * Refetches the shown status on a worker thread, skipping the call while one is running. The
     * request uses the current status's id, and the finally block always posts updateFetchResult
     * to mHandler, which ignores a null result.
     */
    @Override
    public void getSrcBlogFromNet(String bid) {
        if (!isFetchSimpleBlogRunning) {
            ConcurrentManager.getInsance().execute(() -> {
                // The running flag is set inside the worker, so two calls made before the worker
                // starts can both pass the check above.
                isFetchSimpleBlogRunning = true;
                com.sina.wbsupergroup.sdk.models.Status result = null;
                try {
                    boolean isGetLongText = mMblog != null && mMblog.isLongStatus();
                    NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(
                            NetWorkManager.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mMblog.getId());
                    bundle.putString("isGetLongText", isGetLongText ? "1" : "0");
                    RequestParam requestParam = new RequestParam.Builder(mActivity)
                            .setUrl("https://api.app-backend.example/status/show")
                            .addGetParam(bundle).build();
                    IResponse iResponse = netWorkManager.post(requestParam);
                    result = new com.sina.wbsupergroup.sdk.models.Status(iResponse.getString());
                    // Inline long text is merged into the fetched status; otherwise loadLongStatus
                    // is asked to load it.
                    if (result.getLongText() != null) {
                        mergeLongStatus(result, result.getLongText(), true);
                    } else {
                        loadLongStatus(result);
                    }

                } catch (Throwable t) {
                    LogUtils.e(t);
                } finally {
                    isFetchSimpleBlogRunning = false;
                    final com.sina.wbsupergroup.sdk.models.Status fetched = result;
                    mHandler.post(() -> updateFetchResult(mMblog, fetched));
                }
            });
        }
    }


    /**
     * With no status, returns the class name; otherwise returns one of two fixed UI codes,
     * depending on whether the status has a topic id.
     */
    @Override
    public String getUiCode() {
        return mMblog == null ? getClassName() : (!TextUtils.isEmpty(mMblog.getTopicId()) ? "30000281" : "30000275");
    }

    @Override
    public void handleSuperPageEvent(SuperPageEvent event) {
    }

    /**
     * Reads the status and extras from the intent, sets list totals, computes the forwardable and
     * share-mode flags, initialises the view, then registers on the bus and for comment
     * broadcasts.
     */
    @Override
    public void init() {
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            mMblog = (com.sina.wbsupergroup.sdk.models.Status) intent.getSerializableExtra("KEY_MBLOG");
            if (mMblog != null) {
                updateListCount(mMblog.getReposts_count(), mMblog.getComments_count(),
                        mMblog.getAttitudes_count(), mMblog.getPendingApprovalCount());
            }
            // The shared detail copy is updated even when the intent carried no status.
            FeedBizHelper.copyCurrentDetailBlog(mMblog);
            // The ignore_config_mblogbuttons extra removes the status's configured buttons before
            // the view renders them.
            if (intent.getBooleanExtra("ignore_config_mblogbuttons", false) && mMblog != null) {
                mMblog.setMblogButtons(null);
            }

            initFromMessageBox(intent);
            mStatusHeightScale = intent.getFloatExtra("status_height_scale", 0f);
        }
        // updateShareMode runs after updateForwardable because a page-only status must override
        // the forwardable value.
        updateForwardable();
        updateShareMode();
        mView.init(mMblog);
        clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        BusSaferUtil.safeRegister(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("send_comment_action");
        if (mActivity != null) {
            // The receiver reaches the presenter only through a WeakReference, so a registered
            // receiver does not by itself keep the presenter reachable.
            commentReceiver = new CommentReceiver(new WeakReference<>(this));
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(commentReceiver, intentFilter);
        }
    }

    /**
     * Reads EXTRA_COMMENT_TYPE twice with different defaults. The -1 default detects whether the
     * extra exists, and the 0 default checks for the value 1. Missing gives both flags false; 0
     * gives message box true and related card false; 1 gives both true.
     */
    private void initFromMessageBox(Intent intent) {
        if (intent == null) {
            return;
        }
        mMessageBoxInited = true;
        int commentType = intent.getIntExtra("EXTRA_COMMENT_TYPE", -1);
        mFromMessageBox = commentType != -1;
        commentType = intent.getIntExtra("EXTRA_COMMENT_TYPE", 0);
        mFromRelatedCard = 1 == commentType;
        mCommentId = intent.getStringExtra("KEY_COMMENT_ID");
        isNeedHighlightedAndArchored = intent.getBooleanExtra("KEY_NEED_HIGHTLIGHTED_AND_ARCHORED", false);
        mCommentTypeNew = intent.getStringExtra("EXTRA_COMMENT_TYPE_NEW");
    }

    /**
     * Toggles the like on one comment: the current liked flag picks the like or unlike endpoint,
     * and a success flips the flag and count on the same JsonComment object.
     */
    private class ExpressCommentLikeTask extends ExtendedAsyncTask<Object, Void, Object> {
        private Throwable mThr;
        JsonComment cm;

        public ExpressCommentLikeTask(JsonComment cm) {
            this.cm = cm;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            // No request is made without a loaded status and a logged-in user; the null result
            // skips the toggle.
            if (mMblog == null || !StaticInfo.isLoginUser()) {
                return null;
            }
            String url = !cm.liked ? "/operation/statuses/likecomment"
                    : "/operation/statuses/destroylikecomment";

            NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
            Bundle bundle = new Bundle();
            bundle.putString("object_id", cm.cmtid);
            RequestParam requestParam = new RequestParam.Builder(mActivity)
                    .setUrl("https://api.app-backend.example" + url)
                    .addBodyParam(bundle).build();

            try {
                IResponse iResponse = netWorkManager.post(requestParam);

                JSONObject dataJson = new JSONObject(iResponse.getString());

                return dataJson;
            } catch (Throwable t) {
                mThr = t;
                LogUtils.e(t);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            LogUtils.d("DetailWeiboActivity", "DetailWeiboActivity--->ExpressCommentLikeTask-->onPostExecute");
            // Only code 100000 counts as success. The comment is changed in place, so anything
            // holding the same object sees the new state.
            boolean isSuc = result instanceof JSONObject && ((JSONObject) result).optInt("code") == 100000;
            if (isSuc) {
                if (cm.liked) {
                    cm.liked = false;
                    cm.like_counts--;
                } else {
                    cm.liked = true;
                    cm.like_counts++;
                }
            }
            if (result == null) {
                handleExpressLikeErrorEvent(mThr, mActivity);
            }
        }

        private boolean handleExpressLikeErrorEvent(Throwable e, Context context) {
            return true;
        }
    }

    @Override
    public void setRootComment(JsonComment cm) {
    }

    @Override
    public boolean isBlogForwardable() {
        return mForwardable;
    }


    /**
     * True only when the current tab's presenter is running and tag, listType and the current tab
     * all match; in that case the top loading indicator is also shown.
     */
    @Override
    public boolean isLoading(int tag, int listType) {
        int currentType = mView.getCurrentTab();
        if (getListPresenter(currentType).isTaskRunning()) {
            if (tag == listType && listType == currentType) {
                mView.setLoadingShowTop();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when no status is loaded; a positive value marks the status as using floor
     * comments.
     */
    @Override
    public int isShowBulletin() {
        com.sina.wbsupergroup.sdk.models.Status status = getBlog();
        return status == null ? 0 : status.getIsShowBulletin();
    }

    @Override
    public boolean isNew() {
        return mIsNew;
    }

    @Override
    public boolean isFloorComment(){
        return isShowBulletin() > 0;
    }

    @Override
    public void likeComment(JsonComment cm) {
        ConcurrentManager.getInsance().execute(new ExpressCommentLikeTask(cm));
    }

    @Override
    public void loadList(int listType, int loadType) {
        loadList(listType, loadType, 0);
    }

    /**
     * Cancels a running load of the same list before starting a new one. mMblog must be loaded,
     * since its id goes into the params.
     */
    @Override
    public void loadList(int listType, int loadType, int subType) {
        ListContract.Presenter<?> presenter = getListPresenter(listType);

        if (presenter.isTaskRunning()) {
            presenter.cancel(true);
        }
        if (mUser == null) {
            mUser = StaticInfo.getUser();
        }

        // 1: load new, 2: load old
        int type = (loadType == 1 ? 1 : 2);
        // Once anchoring has been used, a load-new drops the anchor so a refresh starts from the
        // top rather than at the anchored comment.
        if (anchored && type == 1) {
            mAnchorId = null;

        }
        // is_reload is "1" only for load-new. Floor comments anchor on the URL anchor id, other
        // comment lists on the comment id from the intent.
        ListContract.Repository.ListParam param = new ListContract.Repository.ListParam.Builder()
                .setId(mMblog.getId()).setPage(loadType).setLoadType(type).setUser(mUser)
                .setMark(getMarkParam())
                .setRelatedUser(mFromRelatedCard ? 1 : 0)
                .appendExt("fetch_level", "0")
                .appendExt("is_reload", type == 1 ? "1" : "")
                .appendExt("sub_tab_type", String.valueOf(subType))
                .setAnchorId(isFloorComment() ? mAnchorId : mCommentId)
                .build();
        try {
            presenter.loadList(param);
        } catch (RejectedExecutionException e) {
            LogUtils.e(e);
        }
    }

    /**
     * Returns true at most once: on the first call, when an anchor id exists. Every call sets
     * anchored, so even a first call without an anchor disables later anchoring.
     */
    @Override
    public boolean needAnchord() {
        boolean need = !anchored && !TextUtils.isEmpty(mAnchorId);
        anchored = true;
        return need;
    }

    /**
     * Joins type and mark with an underscore; for example type 2 and mark "abc" give "2_abc". A
     * type of -1, set when blogtype failed to parse, or an empty mark gives "".
     */
    private String getMarkParam() {

        if (mBlogType > -1 && !TextUtils.isEmpty(mMark)) {
            return mBlogType + "_" + mMark;
        }

        return "";
    }

    @Override
    @Subscribe
    public void onButtonEvent(BroadcastActionEvent event) {
        // Follow, unfollow and check-in events refresh the extended data, since relation and
        // header info come from that endpoint.
        if ("st_follow".equals(event.getType()) || "st_unfollow".equals(event.getType())
                || "st_checkin".equals(event.getType())) {
            reloadCRnum();
        }
    }

    /**
     * Non-logged-in users are sent to login. On success the view's favorite icon takes the
     * returned status's favorited state.
     */
    @Override
    public void onFavorite(boolean which) {
        if (!StaticInfo.isLoginUser()) {
            StaticInfo.gotoLoginActivity(mActivity.getSourceContext());
            return;
        }

        FavoriteTask task = new FavoriteTask(mActivity.getSourceContext(), mMblog,
                new FavoriteTask.FavoriteBlogCallback() {
                    @Override
                    public void onSuccess(com.sina.wbsupergroup.sdk.models.Status blog) {
                        super.onSuccess(blog);
                        mView.setFavoriteState(blog.isFavorited());
                    }
                });

        ConcurrentManager.getInsance().execute(task, AsyncUtils.Business.LOW_IO);
    }

    /**
     * A posted comment reloads the comment list from the newest; a posted forward reloads the
     * forward list. Any other action is ignored.
     */
    @Override
    public void refreshList(@NonNull String action) {
        WBPreconditions.checkNotNull(action);
        if (mMblog == null) {
            return;
        }

        if ("com.sina.weibo.action.POST_COMMENT".equals(action)) {
            loadList(1, 1);
        } else if ("com.sina.weibo.action.POST_FORWARD".equals(action)) {
            loadList(0, 1);
        }
    }

    /**
     * Stops pending work before releasing the view and unregistering. Only tabs with index above 0
     * have their running list load cancelled.
     */
    @Override
    public void release() {
        showPgToast(false);
        showPgTopBlogToast(false);
        if (mNumTask != null && mNumTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
            mNumTask.cancel(true);
            mNumTask = null;
        }
        int index = mView.getCurrentTab();
        // getListPresenter may create a presenter for the current tab if none exists yet.
        ListContract.Presenter<?> presenter = getListPresenter(index);
        if (index > 0 && presenter.isTaskRunning()) {
            presenter.cancel(true);
        }
        if (mFetchBlogTask != null) {
            mFetchBlogTask.cancel(true);
        }
        mView.release();
        BusSaferUtil.safeUnRegister(this);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(commentReceiver);
    }

    /**
     * Fetches the extended data for the shown status (counts, relation, favorite state, head info,
     * menus, online users) and merges it into mMblog and the view.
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

        @SuppressWarnings("TryWithIdenticalCatches")
        @Override
        protected JsonMBlogCRNum doInBackground(Void... params) {
            JsonMBlogCRNum result = null;
            try {
                NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(
                        NetWorkManager.class);
                Bundle bundle = new Bundle();
                // Runs on a worker thread but reads mMblog directly, so a status must be loaded
                // before the task starts.
                bundle.putString("id", mMblog.getId());
                bundle.putInt("is_recom", mMblog.getRecomState());
                bundle.putString("status_height_scale", "" + mStatusHeightScale);
                bundle.putString("ext", mMblog.getRid());
                RequestParam requestParam = new RequestParam.Builder(mActivity)
                        .setUrl("https://api.app-backend.example" + "/status/extend").addGetParam(bundle)
                        .build();
                IResponse iResponse = netWorkManager.get(requestParam);
                result = new JsonMBlogCRNum(iResponse.getString());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(JsonMBlogCRNum result) {
            super.onPostExecute(result);
            loadCRNumRunning = false;

            if (result == null) {
                result = null;
            }

            if (result != null) {
                mJsonMBlogCRNum = result;
                boolean isFavorited = result.mIsFavorited;
                int relation = result.relation;
                if (mMblog != null) {
                    mMblog.setFavorited(isFavorited);
                    mView.getHeader().setFavoriteState(mMblog.isFavorited());
                    mMblog.setShareExtend(result.getShareExtend());
                    mMblog.setSquatComment(result.getSquatComment());
                    // Fills the topic name only when empty, from the head-info title plus a fixed
                    // suffix.
                    if (TextUtils.isEmpty(mMblog.spName) && result.getHeadInfo() != null) {
                        mMblog.spName = result.getHeadInfo().getTitle() + "超话";
                    }
                    mMblog.setMblogMenus(result.mblogMenus);
                }
                // -1 means the result carries no relation. Otherwise 0 and 1 mean not following
                // and any other value means following; for example relation 2 sets following.
                if (relation != -1) {
                    isFollowing = !(relation == 0 || relation == 1);
                    if (mMblog != null && mMblog.getUser() != null) {
                        mMblog.getUser().setFollowing(isFollowing);
                    }
                    isFav = isFavorited;
                }
                if (result.mIsTopStatus) {
                    isTopBlog = true;
                }

                if (result.getHeadInfo() != null) {
                    mView.getHeader().updateHeadInfoCard(result);
                    mView.fixListViewSelection();
                }

                // These comparisons must run before updataMblogCount below overwrites the status
                // counts, otherwise a grown count would never be detected. For example, 12 server
                // comments against 10 local ones triggers a reload of list 1.
                int type = mView.getCurrentTab();
                switch (type) {
                case 0:
                    // On tab 0 a larger comment count reloads list 1; on tab 1 a larger forward
                    // count reloads list 0, so the list not on screen is the one refreshed.
                    if (result.mCmNum > mMblog.getComments_count()) {
                        mView.reloadList(1);
                    }
                    if (mCommentApprovalEnable && FeedBizHelper.isMyBlog(mMblog)
                            && result.mPendingApprovalCount != mMblog.getPendingApprovalCount())
                        mView.reloadList(3);
                    break;
                case 1:
                    if (result.mRtNum > mMblog.getReposts_count()) {
                        mView.reloadList(0);
                    }
                    if (mCommentApprovalEnable && FeedBizHelper.isMyBlog(mMblog)
                            && result.mPendingApprovalCount != mMblog.getPendingApprovalCount())
                        mView.reloadList(3);
                    break;
                // On tab 3 any positive count that differs from the local one, up or down, reloads
                // that list, but only while comment approval is enabled.
                case 3:
                    if (mCommentApprovalEnable) {
                        if (result.mRtNum > 0 && result.mRtNum != mMblog.getReposts_count()) {
                            mView.reloadList(0);
                        }
                        if (result.mCmNum > 0 && result.mCmNum != mMblog.getComments_count()) {
                            mView.reloadList(1);
                        }
                    }
                    break;
                default:
                    break;
                }

                List<JsonUserInfo> likedList = result.mLikedList;
                // New likers are merged into the like list only when its presenter is a
                // LikedListPresenter, and the view then refreshes its liker photos.
                if (likedList != null && likedList.size() > 0
                        && getListPresenter(2) instanceof LikedListPresenter) {
                    ((LikedListPresenter) getListPresenter(2)).mergeList(result.mLikedList);
                    mView.updateNewLikePhoto();
                }

                // Sets bit 2 if any count grew. Like the tab checks, this needs the old counts
                // still on mMblog.
                if (result.mRtNum > mMblog.getReposts_count() || result.mCmNum > mMblog.getComments_count() || result.mAttitudesCount > mMblog.getAttitudes_count()) {
                    mNeedUpdateHomeTable = mNeedUpdateHomeTable | 2;
                }

                if (mRefreshMediaSwitch && mMblog.getCardInfo() != null) {
                    // For a card group, use the first child card of type 11
                    MblogCardInfo cardInfo = mMblog.getCardInfo();
                    // Type 5 is a card group; the first child of type 11 takes its place. If no
                    // child has type 11, the group card itself is used.
                    if (cardInfo != null && cardInfo.getType() == 5) {
                        List<MblogCardInfo> cards = cardInfo.getCards();
                        for (MblogCardInfo card : cards) {
                            if (card.getType() == 11) {
                                cardInfo = card;
                                break;
                            }
                        }
                    }
                    if (cardInfo != null && cardInfo.getMedia() != null) {
                        // Updates when the server's online number is positive and larger than the
                        // stored one (120 stored, 150 received), or, with no positive number, when
                        // the online-users text is non-empty and differs. The new values are
                        // written into the card media and bit 4 is set.
                        if ((result.mOnlineUsersNumber > 0 &&
                                result.mOnlineUsersNumber > cardInfo.getMedia().onlineUsersNumber)
                                || (result.mOnlineUsersNumber <= 0 && !TextUtils.isEmpty(result.mOnlineUsers) &&
                                !result.mOnlineUsers.equals(cardInfo.getMedia().onlineUsers))) {
                            mNeedUpdateHomeTable = mNeedUpdateHomeTable | 4;
                            cardInfo.getMedia().onlineUsers = result.mOnlineUsers;
                            cardInfo.getMedia().onlineUsersNumber = result.mOnlineUsersNumber;
                            mView.getHeader().updatePic(result);
                        }
                    }
                }
                // A non-empty, different obj_ext replaces the status's and sets bit 8.
                if (!TextUtils.isEmpty(result.mObjExt) && !result.mObjExt.equals(mMblog.getObj_ext())) {
                    mNeedUpdateHomeTable = mNeedUpdateHomeTable | 8;
                    mMblog.setObj_ext(result.mObjExt);
                }
                mView.updateMiddleTab(result);
                mView.updateBottomButtonsView();
                mCommentPrivilege = result.commentPrivilege;
                mPicCmtIn = result.picCmtIn;

                // Counts and privilege are written only after all comparisons above have used the
                // old values.
                updataMblogCount(result);
                updateCommentPrivilege(result);

                mMblog.setAttitudes_status(result.mAttitudesStatus);
                mMblog.setLikeAttitudeType(result.mLikeAttitudeType);
                // The liked icon shows as liked only when the attitude status is 1.
                mView.setLikedIcon(mMblog.getAttitudes_status() == 1, mMblog.getLikeAttitudeType());
                // Approval count and approval settings are copied only when approval is enabled; a
                // CommentManageInfo is created first if the status has none.
                if (mCommentApprovalEnable) {
                    mMblog.setPendingApprovalCount(result.mPendingApprovalCount);
                    if (result.getCommentManageInfo() != null) {
                        if (mMblog.getCommentManageInfo() == null) {
                            mMblog.setCommentManageInfo(new CommentManageInfo());
                        }
                        mMblog.getCommentManageInfo().setApprovalVisible(result.getCommentManageInfo().getApprovalVisible());
                        mMblog.getCommentManageInfo().setApprovalCommentType(result.getCommentManageInfo().getApprovalCommentType());
                    }
                }
            } else {
                // On a failed fetch the cached follow and favorite flags are re-read from the
                // status.
                if (mMblog == null) {
                    return;
                }
                boolean following = mMblog.getUser() != null && mMblog.getUser().getFollowing();
                boolean favorited = mMblog.isFavorited();
                if (isFollowing != following || isFav != favorited) {
                    isFollowing = following;
                    isFav = favorited;
                }
            }

        }

        /**
         * Copies comment, repost, attitude and read counts and the attitude status from the result
         * into the status.
         */
        private void updataMblogCount(JsonMBlogCRNum result) {
            if (mMblog == null) {
                return;
            }
            mMblog.setComments_count(result.mCmNum);
            mMblog.setReposts_count(result.mRtNum);
            mMblog.setAttitudes_count(result.mAttitudesCount);
            mMblog.setAttitudes_status(result.mAttitudesStatus);
            mMblog.setReads_count(result.mReadsCount);
        }

        /**
         * Replaces the status's comment management info when it differs from the result's, or
         * adopts the result's when the status has none.
         */
        private void updateCommentPrivilege(JsonMBlogCRNum result) {
            if (result == null) {
                return;
            }
            if (mMblog == null) {
                return;
            }
            if (mMblog.getCommentManageInfo() != null) {
                if (!mMblog.getCommentManageInfo().equals(result.getCommentManageInfo())) {
                    mMblog.setCommentManageInfo(result.getCommentManageInfo());
                }
            } else {
                if (result.getCommentManageInfo() != null) {
                    mMblog.setCommentManageInfo(result.getCommentManageInfo());
                }
            }
        }

    }

    @Override
    public void reloadCRnum() {
        // postDelayed with 0 starts the task on mHandler's thread at its next turn rather than
        // inside the caller.
        if (!loadCRNumRunning) {
            mHandler.postDelayed(this::startGetExtendTask, 0);
        }
    }

    /**
     * Recounts the floor comment list. With blockHot, comment rows marked as placeholders are
     * removed, and the tab count becomes the presenter total minus the removed rows, never below
     * 0. For example, total 10 with 2 removed shows 8.
     */
    @Override
    public void reloadComment(boolean blockHot) {
        if (!(getListPresenter(1) instanceof FloorCommentListPresenter)) {
            return;
        }
        List<?> list = getListPresenter(1).getList();
        if(CollectionUtil.isEmpty(list)){
            return;
        }
        int count = 0;
        int dataCount = 0;
        int commentCount = 0;
        for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
            FloorCommentViewData floor = (FloorCommentViewData) it.next();
            if (floor == null) {
                continue;
            }
            // Only type 0 rows are comment rows; other row types are skipped and not counted.
            if (floor.getType() != 0) {

                continue;
            }
            JsonComment comment = floor.getComment();
            if (blockHot && comment != null) {
                if (comment.isPlaceComment()) {
                    it.remove();
                    commentCount++;
                }
            }
            // dataCount also counts rows removed above, so the checks below use the number of
            // comment rows before removal.
            dataCount++;

        }
        ListContract.Presenter<?> presenter = getListPresenter(1);
        if (presenter != null) {
            count = presenter.getTotal() - commentCount;
            mView.updateMiddleTabCount(1, count > 0 ? count : 0);
        }
        // The adapter is notified only after rows may have been removed.
        if (blockHot && dataCount > 0) {
            mView.notifyAdapterDataSetChanged();
        }
        // A single comment row triggers a fresh load of the comment list from the newest.
        if (dataCount == 1) {
            loadList(1, 1);
        }
    }

    @Override
    public void refreshCurrent() {

    }

    @Override
    public void refreshCurrent(String containerId) {

    }

    /**
     * Replaces the status and pushes its counts to the list presenters; the view is not
     * re-rendered here.
     */
    @Override
    public void setBlog(@NonNull com.sina.wbsupergroup.sdk.models.Status blog) {
        mMblog = WBPreconditions.checkNotNull(blog);
        if (mMblog != null) {
            updateListCount(mMblog.getReposts_count(), mMblog.getComments_count(),
                    mMblog.getAttitudes_count(), mMblog.getPendingApprovalCount());
        }

    }

    @Override
    public void setDefaultTab(int i) {
        // Marks the comment tab as default when i is 1, for whichever comment presenter kind is
        // cached.
        ListContract.Presenter<?> presenter = getListPresenter(1);
        if(presenter instanceof CommentListPresenter) {
            ((CommentListPresenter) presenter).setIsCommentTabDefault(i == 1);
        }else if(presenter instanceof FloorCommentListPresenter){
            ((FloorCommentListPresenter) presenter).setIsCommentTabDefault(i == 1);
        }
    }

    /**
     * Inserts a new comment only while the comment tab is shown. Floor comments are wrapped as a
     * type 0 row and followed by reloadComment(false) to recount the tab; a plain comment list
     * takes the comment directly.
     */
    @Override
    public void updateComment(@NonNull JsonComment newComment) {
        int type = mView.getCurrentTab();
        boolean isCommentList = type == 1;
        WBPreconditions.checkNotNull(newComment);
        if (isCommentList) {
            if (isFloorComment()) {
                FloorCommentViewData data = new FloorCommentViewData(0, newComment);
                ((FloorCommentListPresenter)getListPresenter(1)).placeComment(data);
                reloadComment(false);
            } else {
                ((CommentListPresenter) getListPresenter(1)).placeComment(newComment);
            }
        }
    }

    /**
     * Applies a privilege change from the bus. -1 in a field of the event means no change for that
     * field. Nothing happens unless the status already has comment management info.
     */
    @Subscribe
    public void updateCommentPrivilege(UpdateCommentPrivilegeEvent event) {
        if (event == null) {
            return;
        }
        if (mMblog == null || mMblog.getCommentManageInfo() == null) {
            return;
        }
        if (mMblog != null && mMblog.getCommentManageInfo() != null && (mMblog.getCommentManageInfo().getCommentPermissionType() != event.getCommentPrivilegeType()) && (event.getCommentPrivilegeType() != -1)) {
            mMblog.getCommentManageInfo().setCommentPermissionType(event.getCommentPrivilegeType());
            // mBlogHasChanged makes updateFeedBlog post an update event even when the screen was
            // not opened from the home feed.
            mBlogHasChanged = true;
            loadList(1, 1);
        }
        if (mCommentApprovalEnable && (mMblog.getCommentManageInfo().getApprovalCommentType() != event.getApprovalCommentType()) && (event.getApprovalCommentType() != -1)) {
            mMblog.getCommentManageInfo().setApprovalCommentType(event.getApprovalCommentType());
            mBlogHasChanged = true;
            // Approval type 1 shows the approval tab (index 3) and loads both it and the comment
            // list. Any other value hides it and, if tab 3 or 1 was showing, moves to tab 1 and
            // reloads comments.
            if (event.getApprovalCommentType() == 1){
                mView.setShowCommentApproval(true);
                mView.setListTabIndex(3);
                loadList(3, 1);
                loadList(1, 1);
            }else{
                mView.setShowCommentApproval(false);
                if(mView.getCurrentTab() == 3  || mView.getCurrentTab() == 1){
                    mView.setListTabIndex(1);
                    loadList(1, 1);
                }
            }
        }
    }

    @Override
    public void notifyItem(Object item) {
        DetailWeiboContract.Presenter.super.notifyItem(item);
    }

    @Override
    public String getCommentId() {
        return mCommentId;
    }

    @Override
    public void reInit(String containerId, String pageId) {

    }

    @Override
    public void scrollToTop(String tag) {
    }

    /**
     * Asks the activity to show its managed dialog with id 1005 through the Activity showDialog
     * call.
     */
    @Override
    public void showDeleteConfirmDialog() {
        mActivity.showDialog(1005);
    }

    @Override
    public void showMoreMenu() {

        // Builds the more menu with act code 3855 and source 2. Forward-as-status sharing is
        // offered only when isForwardable holds.
        MblogShareUtils.ShareConfig shareConfig = new MblogShareUtils.ShareConfig(mMblog)
                .setShowDetailExtra(true)
                .setActCode("3855")
                .setSource(2);

        ShareManager.ShareType defaultShareType = ShareManager.ShareType.TYPE_NONE_SHARE;
        if (isForwardable(mMblog)) {
            defaultShareType = ShareManager.ShareType.TYPE_SHARE_BLOG;
        }
        ShareData sd = MblogShareUtils.prepareShareData(mActivity,
                shareConfig
                , new MenuShareExtraItem.OnShareExtraItemCallback() {
                    @Override
                    public void onResult(@Nullable Object o) {
                        // A Boolean from a share extra item is taken as the new favorite state.
                        if (o instanceof Boolean) {
                            mView.setFavoriteState(((Boolean) o).booleanValue());
                        }
                    }
                });

        // No share data means no dialog is shown.
        if (sd == null) {
            return;
        }
        new ShareBuilder(mActivity)
                .setShareData(sd)
                .setShareType(defaultShareType)
                .showShareDialog();
    }

    /**
     * Two paths. With a status from init, it fetches a fresh copy (unless the status is a known
     * VIP-pay one), applies URL params, optionally refetches through getSrcBlogFromNet, and
     * renders. Without one, a valid URL with mblogid is required, and the status is taken from the
     * extras or fetched.
     */
    @Override
    public void start() {
        Intent intent = mActivity.getIntent();
        if (mMblog != null) {
            fid = mMblog.getId();
            if (!mMblog.isKnownVipPayBlog()) {
                ConcurrentManager.getInsance().execute(
                        new FetchSingleblogTask(mMblog.getId(), mMblog.getId()));
            }

            if (intent != null) {
                if (isSchemeValid(intent)) {
                    handleSchemeParam(intent);
                }
                if (intent.getBooleanExtra("KEY_NEED_READLOAD_DATA", false)) {
                    getSrcBlogFromNet(mMblog.getId());
                }
            }
            // Renders from the intent's status right away; the fetch started above replaces it
            // when it completes.
            updateData(true);
            loadLongStatus(mMblog);
        } else {
            if (!isSchemeValid(intent)) {
                return;
            }

            Uri uri = intent.getData();
            String blogId = uri.getQueryParameter("mblogid");
            String idParam = uri.getQueryParameter(QUERY_KEY_ID);
            // The anchor id is read only on the URL path; it is later used only for floor
            // comments.
            mAnchorId = uri.getQueryParameter("anchor_id");
            handleSchemeParam(intent);
            String msgboxNew = uri.getQueryParameter("root_comment_from");
            // The assignment inside the condition sets mFromMessageBox whenever root_comment_from
            // is non-empty, and comment_type_new is read only when that value is "message_box".
            if(!TextUtils.isEmpty(msgboxNew) && (mFromMessageBox = msgboxNew.equals("message_box"))){
                mCommentTypeNew = uri.getQueryParameter("comment_type_new");

            }
            // Without mblogid nothing is loaded and the screen stays empty.
            if (TextUtils.isEmpty(blogId)) {
                return;
            }
            fid = blogId;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mMblog = (com.sina.wbsupergroup.sdk.models.Status) bundle.getSerializable("KEY_MBLOG");
                FeedBizHelper.copyCurrentDetailBlog(mMblog);
            }
            if (mMblog != null) {
                if (!mMblog.isKnownVipPayBlog()) {
                    ConcurrentManager.getInsance().execute(
                            new FetchSingleblogTask(idParam, blogId));
                }
                updateData(true);
                loadLongStatus(mMblog);
            } else {
                ConcurrentManager.getInsance().execute(new FetchSingleblogTask(idParam, blogId));
            }
        }
    }

    /**
     * Reads long-text, mark, blog type, analysis and promotion parameters. A missing or
     * non-numeric blogtype throws in parseInt and becomes -1, which getMarkParam treats as no
     * mark.
     */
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
            mBlogType = Integer.parseInt(uri.getQueryParameter("blogtype"));
        } catch (Exception e) {
            mBlogType = -1;
        }
        mAnalysisExtra = uri.getQueryParameter("analysisextra");
        mPromotion = (Promotion) intent.getSerializableExtra("ad_promotion");
    }

    /**
     * Requires the fixed custom scheme, a data URI, a host accepted by checkSchemeHost, and a
     * hierarchical URI. Uri.getQueryParameter throws on opaque URIs, so the last check lets
     * callers read query parameters afterwards.
     */
    private boolean isSchemeValid(Intent intent) {
        if (intent == null) {
            return false;
        }
        // scheme
        String scheme = intent.getScheme();
        if (!"wbchaohua".equals(scheme)) {
            return false;
        }
        // uri
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        // host
        String host = uri.getHost();
        if (!checkSchemeHost(host)) {
            return false;
        }
        if (!uri.isHierarchical()) {
            return false;
        }
        return true;
    }

    /**
     * True when a user is logged in but none is cached, or when both exist and their uids differ.
     * It is false whenever there is no current user.
     */
    @Override
    public boolean userChanged() {
        if (mUser == null && StaticInfo.getUser() != null) {
            return true;
        }
        User user = StaticInfo.getUser();
        return mUser != null && user != null && !mUser.getUid().equals(user.getUid());
    }

    @Override
    public String getAnchorId() {
        return WBPreconditions.notNull(mAnchorId);
    }

    @Override
    public com.sina.wbsupergroup.sdk.models.Status getBlog() {
        return mMblog;
    }

    @Override
    public String getClassName() {
        return DetailWeiboPresenter.class.getName();
    }

    @Override
    public String getFid() {
        return fid;
    }

    @Override
    public int getReadMode() {
        return mReadMode;
    }

    @Override
    public boolean getShareMode() {
        return mShareMode;
    }

    @Override
    public boolean isFromRelatedCard() {
        return mFromRelatedCard;
    }

    @Override
    public boolean isNeedHighlightedAndArchored() {
        return isNeedHighlightedAndArchored;
    }

    public void setCommentApprovalEnable(boolean mCommentApprovalEnable) {
        this.mCommentApprovalEnable = mCommentApprovalEnable;
    }

    /**
     * Can only set bit 2; clearing happens only in updateData.
     */
    @Override
    public void setNeedUpdateHomeTable(boolean need) {
        if (need) {
            mNeedUpdateHomeTable = mNeedUpdateHomeTable | 2;
        }
    }

    @Override
    public void setReadMode(int mode) {
        mReadMode = mode;
    }

    @Override
    public void syncUser() {
        mUser = StaticInfo.getUser();
    }

    /**
     * Syncs the like operation's state with the given like flag; nothing happens before updateData
     * has created the operation.
     */
    @Override
    public void updateDetailLikeOperation(boolean currentLikeState, int attitudesType) {
        if (mOperation != null) {
            mOperation.setLike(currentLikeState);
        }
    }



    /**
     * Compares follow and like state with the snapshots from updateData and sets bits 1 and 2. It
     * posts an MBlogUpdateEvent when the screen came from home and anything changed (mask or
     * favorite state), or when a privilege event marked the status changed.
     */
    @Override
    public void updateFeedBlog() {
        if (mMblog == null) {
            return;
        }
        boolean isFollowingChanged = false;
        if (!(mMblog.getUser() == null || mOriginalFollowStatus == mMblog.getUser().getFollowing())) {
            isFollowingChanged = true;
        }
        if (isFollowingChanged) {
            mNeedUpdateHomeTable = mNeedUpdateHomeTable | 1;
        }

        boolean isAdulateChanged = false;
        if (mOriginalLikeStatus != mMblog.getAttitudes_status()
                || mOriginalLikeAttitudeType != mMblog.getLikeAttitudeType()) {
            isAdulateChanged = true;
        }
        if (isAdulateChanged) {
            mNeedUpdateHomeTable = mNeedUpdateHomeTable | 2;
        }

        if ((isFromHome && (mNeedUpdateHomeTable != 0 || isFavorited != mMblog.isFavorited()))
                || mBlogHasChanged) {
            MBlogUpdateEvent mBlogUpdateEvent = new MBlogUpdateEvent();
            mBlogUpdateEvent.setBlog(mMblog);
            mBlogUpdateEvent.addUpdateRange(mNeedUpdateHomeTable);
            BusProvider.getInstance().post(mBlogUpdateEvent);
            // Only the privilege flag is reset here; the mask keeps its bits until the next
            // updateData.
            mBlogHasChanged = false;
        }
    }

    private boolean mBlogHasChanged;

    /**
     * With false nothing happens, since a toast is not hidden here.
     */
    public void showPgToast(boolean isShow) {
        if (isShow) {
            ToastUtils.showShortToast(R.string.loadinfo);
        }
    }

    public void showPgDeleteToast(boolean isShow) {
        ToastUtils.showShortToast(R.string.already_delete);
    }

    public void showPgTopBlogToast(boolean isShow) {
        if (isShow) {
            ToastUtils.showShortToast(R.string.top_blog_tasking);
        }
    }

    /**
     * Whether the blog may be forwarded
     */
    private boolean isForwardable(com.sina.wbsupergroup.sdk.models.Status curBlog) {
        final boolean isVisibleTypeValide = Utils.isVisibleTypeValide(curBlog);
        final boolean isPrivateGroupMblog = Utils.isPrivateGroupMblog(curBlog);
        return !isVisibleTypeValide && !isPrivateGroupMblog;
    }

    protected void updateForwardable() {
        mForwardable = isForwardable(mMblog);
    }

    /**
     * update weibo share mode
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
     * update listCount
     */
    private void updateListCount(int repostCount, int commentCount, int attitudeCount, int pendingApprovalCount) {
        updateListCount(0, repostCount);
        updateListCount(1, commentCount);
        updateListCount(2, attitudeCount);
        if (mCommentApprovalEnable && FeedBizHelper.isMyBlog(mMblog))
            updateListCount(3, pendingApprovalCount);
    }

    /**
     * getListPresenter creates the presenter if needed, so totals set before a list opens are kept
     * in its presenter.
     */
    private void updateListCount(int listType, int listTotal) {
        getListPresenter(listType).setTotal(listTotal);
    }

    /**
     * Refreshes derived state from mMblog and renders it. mMblog must be non-null, since it is
     * read without a check from the favorite id onward.
     */
    private void updateData(boolean needHeader) {
        updateForwardable();
        if (mMblog != null) {
            updateListCount(mMblog.getReposts_count(), mMblog.getComments_count(),
                    mMblog.getAttitudes_count(), mMblog.getPendingApprovalCount());
        }
        updateShareMode();

        mUser = StaticInfo.getUser();

        // Each render restarts change tracking, so later bits describe changes since this point.
        mNeedUpdateHomeTable = 0;

        final Intent intent = mActivity.getIntent();
        if (intent != null) {
            isFromHome = intent.getBooleanExtra("is_home_feed", false);
        }

        isFav = !TextUtils.isEmpty(mMblog.getFavId());
        isFollowing = mMblog.getUser() != null ? mMblog.getUser().getFollowing() : false;

        // Mark and type sync in both directions: a status with its own mark supplies both values;
        // otherwise the URL values are written into the status, the type only when it is not -1.
        if (!TextUtils.isEmpty(mMblog.getMark())) {
            mMark = mMblog.getMark();
            mBlogType = mMblog.getMblogType();
        } else {
            mMblog.setMark(mMark);
            if (mBlogType > -1)
                mMblog.setMblogType(mBlogType);
        }

        if (!TextUtils.isEmpty(mMblog.getAnalysisExtra())) {
            mAnalysisExtra = mMblog.getAnalysisExtra();
        } else {
            mMblog.setAnalysisExtra(mAnalysisExtra);
        }

        // A valid promotion on the status wins; otherwise the intent's promotion, possibly null,
        // is written into the status.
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

        // A fresh operation starts from the snapshot like state, and the view's observer is
        // attached to each new instance.
        mOperation = new DetailLikeOperation(mActivity.getApplicationContext(),
                mOriginalLikeStatus == 1, mMblog.getLikeAttitudeType());
        isFavorited = mMblog.isFavorited();


        mOperation.addObserver(mView.getLikeOperationObserver());

        mView.renderView(mMblog, needHeader);

        // Mblog type 2 marks the status as pinned.
        isTopBlog = mMblog.getMblogType() == 2 ? true : false;
    }

    /**
     * Does nothing when no error handler was set; the context argument is not passed on.
     */
    private void handleErrorEvent(Throwable throwable, Context context, boolean needToast) {
        if(errorEventHandler!=null){
            errorEventHandler.handle(throwable,needToast);
        }
    }

    private boolean handleErrorEventWithoutToast(Throwable throwable, Context context) {
        if(errorEventHandler!=null){
            return errorEventHandler.handleWithoutToast(throwable);
        }
        return false;
    }

    /**
     * Posted to mHandler so the tasks start on that thread. The main status and its retweeted
     * status each get their own task when marked long.
     */
    private void loadLongStatus(com.sina.wbsupergroup.sdk.models.Status mMblog) {
        mHandler.post(() -> {
            if (mMblog.isLongStatus()) {
                ConcurrentManager.getInsance().execute(new FetchLongStatusTask(mMblog, false));
            }
            if (mMblog.isRetweetedBlog() && mMblog.getRetweeted_status().isLongStatus()) {
                ConcurrentManager.getInsance().execute(new FetchLongStatusTask(mMblog.getRetweeted_status(), true));
            }
        });

    }

    private class FetchLongStatusTask extends ExtendedAsyncTask<Void, Void, LongText> {

        private com.sina.wbsupergroup.sdk.models.Status info;
        private boolean isRetweet;
        private Throwable mThr;

        public FetchLongStatusTask(com.sina.wbsupergroup.sdk.models.Status info, boolean isRetweet) {
            this.info = info;
            this.isRetweet = isRetweet;
        }

        /**
         * Tries the local long-text store first unless caching is disabled, then the network; a
         * network result is stored locally when caching is on.
         */
        @Override
        protected LongText doInBackground(Void... params) {
            if (info == null) {
                return null;
            }
            LongText longText = null;
            if (!disableLongTextCache) {
                longText = FeedLongTextManager.getInstance().getDataFromDB(mActivity, info);
            }
            if (longText == null) {
                try {
                    longText = FeedLongTextManager.getInstance().getDataFromNet(mActivity, info, longTextExt);
                    if (!disableLongTextCache && longText != null) {
                        FeedLongTextManager.getInstance().saveData2DB(mActivity, longText);
                    }
                } catch (Exception e) {
                    mThr = e;
                    LogUtils.e(e);
                }
            }
            return longText;
        }

        @Override
        protected void onPostExecute(LongText result) {
            super.onPostExecute(result);
            // Merges into the current mMblog, or its retweeted status, rather than into the status
            // the task was built with, then re-renders without rebuilding the header.
            if (result != null && !result.isInvalid()) {
                if (isRetweet) {
                    mergeLongStatus(mMblog.getRetweeted_status(), result, false);
                } else {
                    mergeLongStatus(mMblog, result, true);
                }
                updateData(false);
            }

            // An error from the network fetch is still reported even when a cached or partial
            // result was merged.
            if (mThr != null) {
                handleErrorEvent(mThr, com.sina.weibo.wcfc.utils.Utils.getContext(), true);
            }
        }
    }

    /**
     * Replaces text, URL list, topic list and page card only for parts present in the long text;
     * empty parts leave the status unchanged. Retweet merges pass false, so only the main status
     * is copied to the shared detail copy.
     */
    private void mergeLongStatus(com.sina.wbsupergroup.sdk.models.Status status, LongText longText, boolean isFeedBiz) {
        if (status == null) {
            return;
        }
        if (longText == null || longText.isInvalid()) {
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
        if (isFeedBiz) {
            FeedBizHelper.copyCurrentDetailBlog(status);
        }
    }

    /**
     * Replaces the current blog with the fetched one, keeping the larger attitude number
     * and, for the same blog, the level and complaint data.
     */
    private void updateFetchResult(com.sina.wbsupergroup.sdk.models.Status currentStatus,
            com.sina.wbsupergroup.sdk.models.Status fetchedStatus) {
        if (currentStatus == null || fetchedStatus == null) {
            return;
        }

        // Keeps the larger attitude number; for example a current 5 and a fetched 3 keep 5.
        int oldMax = Math.max(currentStatus.attitudenum, fetchedStatus.attitudenum);

        String oldData = currentStatus.getId();
        int olderLevel = currentStatus.getMlevel();
        String oldDataComplaint = currentStatus.getComplaint();
        String oldDataComplaintUrl = currentStatus.getComplaintUrl();
        // Sets bit 2 when any count in the fetched status is larger than the current one.
        if (fetchedStatus.getReposts_count() > currentStatus.getReposts_count()
                || fetchedStatus.getComments_count() > currentStatus.getComments_count()
                || fetchedStatus.getAttitudes_count() > currentStatus.getAttitudes_count()) {
            mNeedUpdateHomeTable = mNeedUpdateHomeTable | 2;
        }

        mMblog = fetchedStatus;
        updateListCount(fetchedStatus.getReposts_count(), fetchedStatus.getComments_count(),
                fetchedStatus.getAttitudes_count(), fetchedStatus.getPendingApprovalCount());
        FeedBizHelper.copyCurrentDetailBlog(mMblog);
        mMblog.attitudenum = oldMax;
        // Level and complaint data carry over only when the fetched status has the same id as the
        // current one.
        if (!TextUtils.isEmpty(mMblog.getId()) && mMblog.getId().equals(oldData)) {
            mMblog.setMlevel(olderLevel);
            mMblog.setComplaint(oldDataComplaint);
            mMblog.setComplaintUrl(oldDataComplaintUrl);
        }
        Message uiMsg = new Message();
        uiMsg.what = WHAT_UPDATE_UI;
        // updateFetchResult is posted to mHandler by the worker runnable in getSrcBlogFromNet. The view
        // refresh is sent as a message so that it runs on sendChng's looper thread and goes
        // through the debounce in handleMessage.
        sendChng.sendMessage(uiMsg);
    }

    /**
     * Built without a Looper, so it runs on the thread that constructs the presenter. It debounces
     * by what: if another message with the same code is queued, those are removed and one empty
     * message is sent 500 ms later. Two quick WHAT_UPDATE_UI messages therefore give a single
     * refresh about 500 ms after the first.
     */
    private Handler sendChng = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (sendChng.hasMessages(msg.what)) {
                sendChng.removeMessages(msg.what);
                sendChng.sendEmptyMessageDelayed(msg.what, 500);
            } else {
                try {
                    switch (msg.what) {
                    case WHAT_COMMENT:
                        doComment(null);
                        break;
                    case WHAT_DEL_FAV:
                        // Skipped while a favorite task runs or when no status is loaded.
                        if (favSndingRunning || mMblog == null)
                            break;
                        ConcurrentManager.getInsance().execute(
                                new FavSndingTsk(WHAT_DEL_FAV));
                        break;
                    case WHAT_UPDATE_UI: {
                        if (mMblog == null) {
                            // A refresh with no status loaded is dropped.
                            return false;
                        }
                        mView.refreshSingleBlog(mMblog);
                        break;
                    }
                    case WHAT_CANCLE_TOP: {
                        cancelTop();
                        break;
                    }
                    default:
                        break;
                    }

                } catch (RejectedExecutionException ree) {
                    LogUtils.e(ree);
                }
            }
            return false;
        }
    });

    /**
     * Starts the cancel-pin task unless one runs or no status is loaded.
     */
    private void cancelTop() {
        if (topBlogTaskRuning || mMblog == null) {
            return;
        }
        ConcurrentManager.getInsance().execute(new TopBlogTask(WHAT_CANCLE_TOP));
    }

    /**
     * Carries a top or cancel-top action code through the task; topBlogTaskRuning is set in
     * onPreExecute and cleared on completion or cancel, and cancelTop checks it.
     */
    private class TopBlogTask extends ExtendedAsyncTask<Integer, Void, Object[]> {

        private int mAction;

        public TopBlogTask(int action) {
            this.mAction = action;
        }

        @Override
        protected void onCancelled() {
            topBlogTaskRuning = false;
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            topBlogTaskRuning = true;
            showPgTopBlogToast(true);
        }

        @Override
        protected Object[] doInBackground(Integer... params) {
            // No result when the cached user or the status is missing; onPostExecute then returns
            // after clearing the flag.
            if (mUser == null || mMblog == null) {
                return null;
            }
            return new Object[] { mAction, false };
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);
            topBlogTaskRuning = false;
            showPgTopBlogToast(false);
            if (result == null) {
                return;
            }
            // Result slot 0 is the action code and slot 1 the success flag; a success flips
            // isTopBlog and shows the matching toast.
            int resultType = (Integer) result[0];
            boolean resultCode = (Boolean) result[1];
            if (resultType == WHAT_SET_BLOG_TOP) {
                if (resultCode) {
                    isTopBlog = !isTopBlog;
                    ToastUtils.showShortToast(R.string.set_top_blog_succ);
                }
            } else if (resultType == WHAT_CANCLE_TOP) {
                if (resultCode) {
                    isTopBlog = !isTopBlog;
                    ToastUtils.showShortToast(R.string.cancle_top_blog_succ);
                } else {
                    ToastUtils.showShortToast(R.string.cancle_top_blog_fail);
                }
            }
        }
    }



    /**
     * favSndingRunning is set in onPreExecute and cleared on cancel; WHAT_DEL_FAV handling in
     * sendChng checks it before starting a new task.
     */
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
            Object[] obj = new Object[] { action, false };
            return obj;
        }

        @Override
        protected void onPostExecute(Object[] result) {
        }
    }

    /**
     * Static, so it holds no implicit reference to a presenter; it reaches one only through the
     * weak reference.
     */
    @SuppressWarnings("deprecation")
    public static class CommentReceiver extends BaseBroadcastReceiver {
        private WeakReference<DetailWeiboPresenter> presenterWeakReference;

        public CommentReceiver(WeakReference<DetailWeiboPresenter> presenterWeakReference) {
            this.presenterWeakReference = presenterWeakReference;
        }

        @Override
        public boolean onSyncReceive(WeiboContext context, Intent intent) {

            // Returning false leaves the comment handling to onAsyncReceive.
            return false;
        }

        @Override
        public void onAsyncReceive(WeiboContext context, Intent intent) {

            // Acts only on send_comment_action with a JsonComment under send_comment_extra_key,
            // and only while the presenter is still reachable.
            if (intent != null) {
                if ("send_comment_action".equals(intent.getAction())) {
                    JsonComment cr = (JsonComment) intent.getExtras().getSerializable("send_comment_extra_key");
                    if (cr != null){
                        if (presenterWeakReference != null) {
                            DetailWeiboPresenter presenter = presenterWeakReference.get();
                            if(presenter != null) {
                                presenter.handlerCommentReceiver(cr);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs updateComment on the UI thread, since it changes the view, and skips it once the
     * activity is finishing.
     */
    private void handlerCommentReceiver(JsonComment cr) {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(() -> updateComment(cr));
        }
    }

    /**
     * Toggles the like state with the given attitude type.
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

    /**
     * Applies a like change to the view at once, then sends the request through ExpressLikeTask.
     */
    public class DetailLikeOperation extends LikeAttitudeOperation {
        public DetailLikeOperation(Context context, boolean like, int likeAttitudeType) {
            super(context, like, likeAttitudeType);
        }

        @Override
        public void doLike(boolean like, int currentType, int likeAttitude) {
            if (mMblog == null) {
                return;
            }

            // A multi click means the types differ and one of them is 0 or below. A switch is a
            // change between two real types while attitude switching is enabled; it keeps the
            // count with step 0. Otherwise step is 1: count 7 becomes 8 on like and 6 on unlike.
            boolean isMultiClick = currentType != likeAttitude
                    && (currentType <= 0 || likeAttitude <= 0);
            boolean isSwitch = mLikeAttitudeEnable && !isMultiClick;
            int step = isSwitch ? 0 : 1;

            int attitudeCount = mMblog.getAttitudes_count();
            int newCount = like ? (attitudeCount + step) : (attitudeCount - step);

            mView.updateLike(like, newCount, isClickOperation(), likeAttitude);

            ConcurrentManager.getInsance().execute(new ExpressLikeTask(like, likeAttitude));

        }

    }

}
